/*
 * Hands a subscription change straight to SubscriptionRepository.modify and returns the
 * repository's Flow of AsyncResult unchanged, so callers collect that flow to learn the outcome.
 * The private helper edits a Subscription in place, but invoke does not call it.
 */
package com.melladex.elcanomovil.domain.usecases.subscriptions.subscriptions

import com.melladex.elcanomovil.domain.entities.subscription.Subscription
import com.melladex.elcanomovil.domain.entities.utils.AsyncResult
import com.melladex.elcanomovil.domain.repositories.subscriptions.SubscriptionRepository

import kotlinx.coroutines.flow.Flow

class ModifySubscriptionsTrainUseCase(
    private val subscriptionRepository: SubscriptionRepository
) {

    /**
     * Passes its ten arguments through in their order and inserts null and false as the ninth and
     * tenth repository arguments, between subscriptionType and operator; what those two slots mean
     * is set by SubscriptionRepository.
     */
    suspend operator fun invoke(
        subscription: Subscription?,
        stationId: String?,
        destId: String?,
        start: String?,
        center: String?,
        end: String?,
        repeats: String?,
        subscriptionType: String?,
        operator: String?,
        commercialProduct: String?
    ): Flow<AsyncResult<Unit>> = subscriptionRepository.modify(
        subscription,
        stationId,
        destId,
        start,
        center,
        end,
        repeats,
        subscriptionType,
        null,
        false,
        operator,
        commercialProduct
    )


    /**
     * Changes the given Subscription in place and returns that same instance; originId and
     * destinationId are accepted but never written.
     */
    private fun updateSubscriptionInfo(
        subscription: Subscription,
        originId: String?,
        destinationId: String?,
        timeStart: String?,
        timeCenter: String?,
        timeEnd: String?,
        repeats: String?,
        subscriptionType: String?
    ): Subscription {
        // Null center time, repeats and type become empty strings, while null start and end times
        // go to their setters unchanged.
        subscription.setTimeCenter(timeCenter ?: "")
        subscription.setTimeStart(timeStart)
        subscription.setTimeEnd(timeEnd)
        subscription.setRepeats(repeats ?: "")
        subscription.setSubscriptionType(subscriptionType ?: "")
        return subscription
    }
}
