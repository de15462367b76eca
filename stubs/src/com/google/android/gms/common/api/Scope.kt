// Stands in for Play services' OAuth scope value.
package com.google.android.gms.common.api

class Scope(val scopeUri: String)
