package com.evradex.client.singleton

/** A button of an alert: its label and what it runs after the alert closes. */
class AlertAction(val text: String, val callback: () -> Unit = {})
