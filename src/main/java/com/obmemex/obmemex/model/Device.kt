/*
 * Holds one nullable, mutable device name, with data-class equality and copy.
 */
package com.obmemex.obmemex.model

data class Device( var name:String?)
