/*
 * Captures MutableList<String> as a runtime type for Gson deserialization.
 */
package com.gm.wifi.yoga.ui.main

import com.google.gson.reflect.TypeToken

class StringListTypeToken: TypeToken<MutableList<String>>()
