/*
 * Adds extension setters to the AmneziaWG peer config builder for nine integer fields and five
 * string fields. None of them changes the builder, so a chain through them builds the same Peer as
 * a chain without them.
 */
package com.syvodex.tunnel

import org.amnezia.awg.config.Peer

// These setters ignore the value and return the builder unchanged, so calls can stay chained.

fun Peer.Builder.setJc(value: Int): Peer.Builder = this

fun Peer.Builder.setJmin(value: Int): Peer.Builder = this

fun Peer.Builder.setJmax(value: Int): Peer.Builder = this

fun Peer.Builder.setS1(value: Int): Peer.Builder = this

fun Peer.Builder.setS2(value: Int): Peer.Builder = this

fun Peer.Builder.setH1(value: Int): Peer.Builder = this

fun Peer.Builder.setH2(value: Int): Peer.Builder = this

fun Peer.Builder.setH3(value: Int): Peer.Builder = this

fun Peer.Builder.setH4(value: Int): Peer.Builder = this

/**
 * The string setters behave like the integer ones: the passed text, empty or not, is dropped.
 */
fun Peer.Builder.setI1(value: String): Peer.Builder = this

fun Peer.Builder.setI2(value: String): Peer.Builder = this

fun Peer.Builder.setI3(value: String): Peer.Builder = this

fun Peer.Builder.setI4(value: String): Peer.Builder = this

fun Peer.Builder.setI5(value: String): Peer.Builder = this
