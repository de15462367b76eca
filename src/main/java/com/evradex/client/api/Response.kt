package com.evradex.client.api

/**
 * Marks the classes decoded from the server's JSON replies.
 */
interface Response
