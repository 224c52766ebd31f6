package co.belvirex.app.utils.apiservices

import com.google.gson.JsonElement
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/** Parse Cloud Code functions over Parse's REST API: the answer's "result" is the function's value. */
interface ParseFunctionsService {
    @POST("functions/{name}")
    suspend fun callFunction(@Path("name") name: String, @Body params: Map<String, @JvmSuppressWildcards Any?>): ParseFunctionResponse
}

data class ParseFunctionResponse(val result: JsonElement? = null)
