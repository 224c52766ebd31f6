package co.belvirex.commonandroid.extensions.livedata

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/** Sets the current value again so that observers redraw. */
fun <T> MutableLiveData<T>.refresh() {
    value = value
}

/** Sets the value on the main thread; from any other thread it is posted to it. */
fun <T> MutableLiveData<T>.setOrPost(value: T) {
    if (Looper.myLooper() == Looper.getMainLooper()) this.value = value else postValue(value)
}
