package co.belvirex.testing

import co.belvirex.commondomain.app.App
import co.belvirex.stubs.StandInServer
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.rules.ExternalResource
import java.io.File

/** The shipped sample configuration's main app, edited as JSON before it is read. */
fun sampleApp(edit: JsonObject.() -> Unit = {}): App {
    val json = JsonParser.parseString(File("stubs/data/app-config.json").readText()).asJsonObject.getAsJsonObject("apps").getAsJsonObject("YOUR_MAIN_APP_ID")
    json.edit()
    return Gson().fromJson(json, App::class.java)
}

/** The enabled Algolia integration of the sample app JSON. */
fun JsonObject.algolia(): JsonObject = getAsJsonObject("settings").getAsJsonArray("integrations")[1].asJsonObject

/** Starts the stand-in server and points the settings at it before each test. */
class StandInServerRule : ExternalResource() {
    override fun before() {
        StandInServer.start()
    }
}
