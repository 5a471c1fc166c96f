package com.github.telrito.http

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.apache.hc.client5.http.async.methods.SimpleHttpRequest
import org.apache.hc.client5.http.async.methods.SimpleHttpResponse
import org.apache.hc.client5.http.async.methods.SimpleRequestProducer
import org.apache.hc.client5.http.async.methods.SimpleResponseConsumer
import org.apache.hc.client5.http.impl.async.CloseableHttpAsyncClient
import org.apache.hc.core5.concurrent.FutureCallback
import org.apache.hc.core5.http.nio.AsyncRequestProducer
import org.apache.hc.core5.http.nio.AsyncResponseConsumer

/**
 * Sends request and suspends until the response has been read in full.
 */
suspend fun CloseableHttpAsyncClient.execute(request: SimpleHttpRequest): SimpleHttpResponse =
    send(SimpleRequestProducer.create(request), SimpleResponseConsumer.create())

/**
 * Starts the request of producer and returns; the response body is then sent into channel byte by
 * byte, and channel is closed, with the failure if the exchange fails.
 */
@OptIn(DelicateCoroutinesApi::class)
@Suppress("UNCHECKED_CAST")
fun <E> CloseableHttpAsyncClient.executeToStream(producer: AsyncRequestProducer, channel: SendChannel<E>) {
    GlobalScope.launch {
        val sent = runCatching { send(producer, SimpleResponseConsumer.create()).bodyBytes?.forEach { channel.send(it as E) } }
        channel.close(sent.exceptionOrNull())
    }
}

/**
 * Suspends until the client's callback completes, fails or is cancelled; cancelling the coroutine
 * cancels the exchange.
 */
private suspend fun <T> CloseableHttpAsyncClient.send(
    producer: AsyncRequestProducer,
    consumer: AsyncResponseConsumer<T>
): T = suspendCancellableCoroutine { continuation ->
    val future = execute(producer, consumer, object : FutureCallback<T> {
        override fun completed(result: T) = continuation.resume(result)
        override fun failed(ex: Exception) = continuation.resumeWithException(ex)
        override fun cancelled() {
            continuation.cancel()
        }
    })
    continuation.invokeOnCancellation { future.cancel(true) }
}
