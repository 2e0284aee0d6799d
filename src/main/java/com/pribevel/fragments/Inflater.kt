package com.pribevel.fragments

import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * The shape of a generated binding's three-argument inflate, as the fragment bases take it.
 */
typealias Inflater<VB> = (LayoutInflater, ViewGroup?, Boolean) -> VB
