/*
 * Empty open base activity; subclasses inherit plain AppCompatActivity behavior through it.
 */
package com.quarania.fingerttest.base

import androidx.appcompat.app.AppCompatActivity

open class BaseAdViewActivity : AppCompatActivity()
