package co.belvirex.commonandroid.extensions.livedata

import androidx.lifecycle.MutableLiveData

/** Sets the current value again so that observers redraw. */
fun <T> MutableLiveData<T>.refresh() {
    value = value
}
