package com.syvodex.syvodex.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Lets the Java screens collect a flow on the main thread for as long as owner lives. */
fun <T> LifecycleOwner.collectFlow(flow: Flow<T>, action: (T) -> Unit): Job =
    lifecycleScope.launch { flow.collect { action(it) } }

/** Lets the Java screens run a suspending call on the main thread and use its result. */
fun <T> LifecycleOwner.launchMain(block: suspend () -> T, action: (T) -> Unit): Job =
    lifecycleScope.launch { action(block()) }
