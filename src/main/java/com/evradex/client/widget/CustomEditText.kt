package com.evradex.client.widget

import android.annotation.SuppressLint
import android.widget.EditText
import com.evradex.client.singleton.activity

/**
 * The app's text field, built in code only.
 */
@SuppressLint("ViewConstructor", "AppCompatCustomView")
class CustomEditText : EditText(activity)
