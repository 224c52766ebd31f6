/*
 * Exposes the message shown when a free gift leaves the cart.
 */
package co.belvirex.app.utils.repositories.freegift

import androidx.lifecycle.LiveData

interface FreeGiftRepositoryInterface {
    val freeGiftRemovedMessageLiveData: LiveData<String?>
}
