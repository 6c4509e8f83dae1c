// Stand-in for the remeni API server (shared/API.md), which cannot be had here. It serves the app's calls
// (App/AppServices.kt) from the small data set beside it (estaciones.csv, lecturas.csv, modelos.csv) on 127.0.0.1 only.
// Run from the project root: java stubs/api/RemeniServer.java [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class RemeniServer {
    private static final String[] VARIABLES = {"tp", "tmax", "tmin", "precip", "dv", "vv", "rafaga", "hrp", "hrmax",
        "hrmin", "rs", "hh", "pr", "vpd"};
    private static final String[] MESES = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto",
        "Septiembre", "Octubre", "Noviembre", "Diciembre"};
    private static final DateTimeFormatter HORA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter MES = DateTimeFormatter.ofPattern("M/yyyy");

    private final List<Map<String, String>> estaciones;
    private final List<Map<String, String>> lecturas;
    private final List<Map<String, String>> modelos;

    RemeniServer(Path datos) throws IOException {
        estaciones = leer(datos.resolve("estaciones.csv"));
        lecturas = leer(datos.resolve("lecturas.csv"));
        modelos = leer(datos.resolve("modelos.csv"));
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("remeni API stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port) with the data in stubs/api. */
    public static HttpServer start(int port) throws IOException {
        RemeniServer api = new RemeniServer(Paths.get("stubs", "api"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", api::responder);
        server.start();
        return server;
    }

    private static List<Map<String, String>> leer(Path archivo) throws IOException {
        List<String> lineas = Files.readAllLines(archivo, StandardCharsets.UTF_8);
        String[] columnas = lineas.get(0).split(",");
        List<Map<String, String>> filas = new ArrayList<>();
        for (String linea : lineas.subList(1, lineas.size())) {
            String[] valores = linea.split(",");
            Map<String, String> fila = new HashMap<>();
            for (int i = 0; i < columnas.length; i++) fila.put(columnas[i], valores[i]);
            filas.add(fila);
        }
        return filas;
    }

    private void responder(HttpExchange ex) throws IOException {
        String[] ruta = ex.getRequestURI().getPath().replaceAll("^/+", "").split("/");
        Map<String, String> campos = new HashMap<>();
        String cuerpo = new String(readAll(ex), StandardCharsets.UTF_8);
        for (String par : cuerpo.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) campos.put(URLDecoder.decode(par.substring(0, i), "UTF-8"), URLDecoder.decode(par.substring(i + 1), "UTF-8"));
        }
        Object respuesta;
        try {
            respuesta = ruta.length < 2 ? null : responder(ruta[0], campos);
        } catch (RuntimeException e) {
            respuesta = null;
        }
        byte[] json = (respuesta == Boolean.FALSE ? "" : json(respuesta)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(respuesta == Boolean.FALSE ? 404 : 200, json.length == 0 ? -1 : json.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(json);
        }
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
        byte[] bloque = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(bloque)) > 0; ) buffer.write(bloque, 0, n);
        return buffer.toByteArray();
    }

    /** The answer of one call, Boolean.FALSE for an unknown path. */
    Object responder(String llamada, Map<String, String> campos) {
        int tipo = Integer.parseInt(campos.getOrDefault("tipo_dato", "1"));
        String fecha = campos.getOrDefault("fecha", "");
        long estacionId = Long.parseLong(campos.getOrDefault("estacion_id", "0"));
        List<Object> lista = new ArrayList<>();
        switch (llamada) {
            case "estaciones":
                for (Map<String, String> e : estaciones) lista.add(objeto("id", num(e.get("id")), "nombre", e.get("nombre")));
                return lista;
            case "estacionesConUltimoDato":
                for (Map<String, String> e : estaciones) {
                    List<Map<String, String>> sel = periodo(e.get("id"), tipo, "");
                    lista.add(objeto("id", num(e.get("id")), "nombre", e.get("nombre"), "departamento", e.get("departamento"),
                        "latitud", num(e.get("latitud")), "longitud", num(e.get("longitud")), "altitud", num(e.get("altitud")),
                        "ultimo_ll", valor(sel, "precip"), "ultimo_max", valor(sel, "tmax"), "ultimo_min", valor(sel, "tmin"),
                        "ultimo_dato", etiqueta(sel, tipo)));
                }
                return lista;
            case "obtenerDatosEstacion":
                Map<String, String> e = estacionId != 0 ? estacion(String.valueOf(estacionId))
                    : cercana(Double.parseDouble(campos.get("lat")), Double.parseDouble(campos.get("lon")));
                List<Map<String, String>> sel = e == null ? new ArrayList<>() : periodo(e.get("id"), tipo, fecha);
                if (sel.isEmpty()) return null;
                Map<String, Object> dato = objeto("id", num(e.get("id")), "nombre_estacion", e.get("nombre"),
                    "latitud", num(e.get("latitud")), "longitud", num(e.get("longitud")), "clave", e.get("clave"),
                    "departamento", e.get("departamento"), "fecha", etiqueta(sel, tipo));
                for (String v : VARIABLES) dato.put(v, valor(sel, v));
                return dato;
            case "obtenerAnos":
                for (int ano : tiempos(estacionId, 0)) lista.add(objeto("id", ano, "nombre", String.valueOf(ano)));
                return lista;
            case "obtenerMeses":
                for (int mes : tiempos(estacionId, Integer.parseInt(campos.get("ano")))) lista.add(objeto("id", mes, "nombre", MESES[mes - 1]));
                return lista;
            case "obtenerDatosVariable":
                int variable = Integer.parseInt(campos.get("variable_id"));
                if (variable < 1 || variable > VARIABLES.length) return lista;
                for (Map<String, String> est : estaciones) {
                    List<Map<String, String>> datos = periodo(est.get("id"), tipo, fecha);
                    if (datos.isEmpty()) continue;
                    lista.add(objeto("nombre", est.get("nombre"), "latitud", num(est.get("latitud")), "longitud", num(est.get("longitud")),
                        "dato", valor(datos, VARIABLES[variable - 1]), "fecha", etiqueta(datos, tipo)));
                }
                return lista;
            case "obtenerDatosModelo":
                for (Map<String, String> m : modelos) {
                    Map<String, String> est = estacion(m.get("estacion_id"));
                    lista.add(objeto("estacion_id", num(m.get("estacion_id")), "estacion", est.get("nombre"), "latitud", num(est.get("latitud")),
                        "longitud", num(est.get("longitud")), "nivel", num(m.get("nivel"))));
                }
                return lista;
            default:
                return Boolean.FALSE;
        }
    }

    private Map<String, String> estacion(String id) {
        return estaciones.stream().filter(e -> e.get("id").equals(id)).findFirst().orElse(null);
    }

    private Map<String, String> cercana(double lat, double lon) {
        return estaciones.stream().min(Comparator.comparingDouble(e -> Math.hypot(
            Double.parseDouble(e.get("latitud")) - lat, Double.parseDouble(e.get("longitud")) - lon))).orElse(null);
    }

    private static LocalDateTime momento(Map<String, String> lectura) {
        return LocalDateTime.parse(lectura.get("fecha"), HORA);
    }

    /** The station's readings in the period: 1 its newest hour, 2 a day, 3 a month; fecha "" is the newest one. */
    private List<Map<String, String>> periodo(String estacionId, int tipo, String fecha) {
        List<Map<String, String>> propias = lecturas.stream().filter(l -> l.get("estacion_id").equals(estacionId))
            .sorted(Comparator.comparing(RemeniServer::momento)).collect(Collectors.toList());
        if (propias.isEmpty()) return propias;
        LocalDateTime ultima = momento(propias.get(propias.size() - 1));
        if (tipo == 2) {
            LocalDate dia = fecha.isEmpty() ? ultima.toLocalDate() : LocalDate.parse(fecha);
            return propias.stream().filter(l -> momento(l).toLocalDate().equals(dia)).collect(Collectors.toList());
        }
        if (tipo == 3) {
            YearMonth mes = fecha.isEmpty() ? YearMonth.from(ultima) : YearMonth.parse(fecha, MES);
            return propias.stream().filter(l -> YearMonth.from(momento(l)).equals(mes)).collect(Collectors.toList());
        }
        return propias.subList(propias.size() - 1, propias.size());
    }

    private static String etiqueta(List<Map<String, String>> sel, int tipo) {
        if (sel.isEmpty()) return null;
        LocalDateTime m = momento(sel.get(0));
        return tipo == 2 ? m.toLocalDate().toString() : tipo == 3 ? m.format(MES) : m.format(HORA);
    }

    /** A variable over the readings: max of tmax, min of tmin, sum of precip, else the average. */
    private static Double valor(List<Map<String, String>> sel, String variable) {
        if (sel.isEmpty()) return null;
        List<Double> v = sel.stream().map(l -> Double.parseDouble(l.get(variable))).collect(Collectors.toList());
        double r = variable.equals("tmax") ? v.stream().mapToDouble(d -> d).max().getAsDouble()
            : variable.equals("tmin") ? v.stream().mapToDouble(d -> d).min().getAsDouble()
            : variable.equals("precip") ? v.stream().mapToDouble(d -> d).sum()
            : v.stream().mapToDouble(d -> d).average().getAsDouble();
        return Math.round(r * 100) / 100.0;
    }

    /** Years with readings (ano 0), or the months of that year, of one station or all (estacionId 0). */
    private TreeSet<Integer> tiempos(long estacionId, int ano) {
        TreeSet<Integer> r = new TreeSet<>();
        for (Map<String, String> l : lecturas) {
            if (estacionId != 0 && Long.parseLong(l.get("estacion_id")) != estacionId) continue;
            LocalDateTime m = momento(l);
            if (ano == 0) r.add(m.getYear());
            else if (m.getYear() == ano) r.add(m.getMonthValue());
        }
        return r;
    }

    private static Number num(String s) {
        return s.matches("-?\\d+") ? (Number) Long.valueOf(s) : Double.valueOf(s);
    }

    private static Map<String, Object> objeto(Object... pares) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pares.length; i += 2) m.put((String) pares[i], pares[i + 1]);
        return m;
    }

    private static String json(Object o) {
        if (o == null || o instanceof Number) return String.valueOf(o);
        if (o instanceof List) return ((List<?>) o).stream().map(RemeniServer::json).collect(Collectors.joining(",", "[", "]"));
        if (o instanceof Map) return ((Map<?, ?>) o).entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue()))
            .collect(Collectors.joining(",", "{", "}"));
        return "\"" + o.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
