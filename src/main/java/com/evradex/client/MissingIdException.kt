/*
 * Rejects an id that has no match, putting the id in the message.
 */
package com.evradex.client

class MissingIdException(
        id: Any
) : IllegalArgumentException("No id $id")
