/*
 * Declares the endpoints of the remote API for Retrofit, which builds the implementation. Each
 * method returns a Call that does nothing until the caller runs execute or enqueue. Every endpoint
 * takes the key as a path segment. The POST endpoints send their other arguments as form fields,
 * and the GET endpoints send nothing else.
 */
package assenti.com.remeni.App

import assenti.com.remeni.Models.DatoEstacion
import assenti.com.remeni.Models.DatoVariable
import assenti.com.remeni.Models.DatosModelo
import assenti.com.remeni.Models.Estacion
import assenti.com.remeni.Models.EstacionConDato
import assenti.com.remeni.Models.Tiempo
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface AppServices {

    /**
     * Sends tipo_dato as a form field and parses the server's reply into a list of
     * EstacionConDato.
     */
    @FormUrlEncoded
    @POST("estacionesConUltimoDato/{api_key}")
    fun getEstacionesConDatos(
        @Path("api_key") api_key: String,
        @Field("tipo_dato") tipo_dato: Int
    ): Call<List<EstacionConDato>>

    @GET("estaciones/{api_key}")
    fun getEstaciones(
        @Path("api_key") api_key: String
    ): Call<List<Estacion>>

    @FormUrlEncoded
    @POST("obtenerDatosEstacion/{api_key}")
    fun getDatosEstacion(
        @Path("api_key") api_key: String,
        @Field("tipo_dato") tipo_dato: Int,
        @Field("estacion_id") estacion_id: Long,
        @Field("fecha") fecha: String
    ): Call<DatoEstacion>

    /**
     * Posts to the same path as getDatosEstacion with the same three fields, plus lat and lon.
     */
    @FormUrlEncoded
    @POST("obtenerDatosEstacion/{api_key}")
    fun getDatosEstacionCerc(
        @Path("api_key") api_key: String,
        @Field("tipo_dato") tipo_dato: Int,
        @Field("estacion_id") estacion_id: Long,
        @Field("lat") lat: Double,
        @Field("lon") lon: Double,
        @Field("fecha") fecha: String
    ): Call<DatoEstacion>

    @FormUrlEncoded
    @POST("obtenerAnos/{api_key}")
    fun obtenerAnos(
        @Path("api_key") api_key: String,
        @Field("estacion_id") estacion_id: Long
    ): Call<List<Tiempo>>

    /**
     * Uses the same path pattern as obtenerAnos but adds the ano field, and both reply with a list
     * of Tiempo.
     */
    @FormUrlEncoded
    @POST("obtenerMeses/{api_key}")
    fun obtenerMeses(
        @Path("api_key") api_key: String,
        @Field("estacion_id") estacion_id: Long,
        @Field("ano") ano: Long
    ): Call<List<Tiempo>>

    @FormUrlEncoded
    @POST("obtenerDatosVariable/{api_key}")
    fun getDatosVariable(
        @Path("api_key") api_key: String,
        @Field("tipo_dato") tipo_dato: Int,
        @Field("variable_id") variable_id: Long,
        @Field("fecha") fecha: String
    ): Call<List<DatoVariable>>

    @GET("obtenerDatosModelo/{api_key}")
    fun getModelos(
        @Path("api_key") api_key: String
    ): Call<List<DatosModelo>>

}
