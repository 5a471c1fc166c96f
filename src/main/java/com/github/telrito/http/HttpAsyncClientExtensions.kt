package com.github.telrito.http

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.channels.SendChannel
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
 * Sends the request of producer, sends the response body into channel byte by byte, then closes
 * channel.
 */
@Suppress("UNCHECKED_CAST")
suspend fun <E> CloseableHttpAsyncClient.executeToStream(producer: AsyncRequestProducer, channel: SendChannel<E>) {
    try {
        send(producer, SimpleResponseConsumer.create()).bodyBytes?.forEach { channel.send(it as E) }
    } finally {
        channel.close()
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
