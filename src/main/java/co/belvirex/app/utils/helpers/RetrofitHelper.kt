package co.belvirex.app.utils.helpers

import co.belvirex.app.utils.dataSources.parse.ConfigDataSource
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitHelper {

    /**
     * A Retrofit client on baseUrl that adds the given headers to every request, and the app's id under
     * authHeaderName when one is given (the app's credential for services such as a gift card middleware).
     */
    fun createClient(baseUrl: String, headers: List<Pair<String, String>>?, authHeaderName: String? = null): Retrofit {
        val httpClient = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                headers?.forEach { (name, value) -> request.header(name, value) }
                authHeaderName?.let { request.header(it, ConfigDataSource.appId) }
                chain.proceed(request.build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
