/*
 * arrancar binds HTTPS on port 443 and HTTP on port 80 at most once per JVM, and publishes the
 * running pair in a system property so that parar can find them and stop them. configurar loads
 * the users and a generated keystore, then maps each path to a handler. Every handler replies
 * through enviar.
 */
package servidores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the outside servers the app calls (backend, datos, videos, api.congress, congress, posters,
 * push). Hosts point here through stubs/hosts. Answers come from the files next to this one; what clients
 * send is appended to files under target/servidores/.
 * The posters are named .jpg but hold PNG bytes: BitmapFactory decodes them by content, not by name.
 */
public class Servidores {

    static final Path DATOS = Paths.get("stubs/servidores");
    static final Path SALIDA = Paths.get("target/servidores");
    static final String CLAVE = "servidores";
    static final String NOMBRES = "dns:backend.example,dns:datos.example,dns:videos.example,dns:dev.streaming.example,"
            + "dns:api.congress.example,dns:congress.example,dns:posters.example";

    // Los servidores en marcha se guardan en las propiedades del sistema: cada sandbox de Robolectric carga su
    // propia copia de esta clase, y todas deben ver (y poder parar) los mismos servidores
    private static final String ACTIVOS = "servidores.activos";
    // usuario -> {contraseña, tipo ("-" sin acceso), terminos aceptados "1"/"0"}
    private static final Map<String, String[]> usuarios = new HashMap<String, String[]>();

    public static synchronized void arrancar() {
        if (System.getProperties().get(ACTIVOS) != null) return;
        try {
            HttpsServer https = HttpsServer.create();
            HttpServer http = HttpServer.create();
            try {
                https.bind(new InetSocketAddress(443), 0);
                http.bind(new InetSocketAddress(80), 0);
            } catch (BindException e) {
                // Otra instancia ya sirve estos puertos
                https.stop(0);
                return;
            }
            configurar(https, http);
            HttpServer[] servidores = {https, http};
            for (HttpServer servidor : servidores) {
                servidor.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread hilo = new Thread(r);
                    hilo.setDaemon(true);
                    return hilo;
                }));
                // El hilo despachador hereda el estado daemon del hilo que llama a start()
                Thread lanzador = new Thread(servidor::start);
                lanzador.setDaemon(true);
                lanzador.start();
                lanzador.join();
            }
            System.getProperties().put(ACTIVOS, servidores);
        } catch (Exception e) {
            throw new IllegalStateException("No se pueden arrancar los servidores", e);
        }
    }

    // Deja de servir hasta el próximo arrancar(): así las pruebas hacen inalcanzables los servidores
    public static synchronized void parar() {
        HttpServer[] servidores = (HttpServer[]) System.getProperties().remove(ACTIVOS);
        if (servidores != null)
            for (HttpServer servidor : servidores) servidor.stop(0);
    }

    private static void configurar(HttpsServer https, HttpServer http) throws Exception {
        Files.createDirectories(SALIDA);
        if (!Files.exists(SALIDA.resolve("confianza.jks")) || !Files.exists(SALIDA.resolve("servidor.p12")))
            crearCertificado();
        for (String linea : Files.readAllLines(DATOS.resolve("usuarios.txt"))) {
            String[] campos = linea.split(";");
            if (campos.length == 4) usuarios.put(campos[0], new String[]{campos[1], campos[2], campos[3]});
        }
        KeyStore almacen = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(SALIDA.resolve("servidor.p12").toFile())) {
            almacen.load(in, CLAVE.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(almacen, CLAVE.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/Login/login.php", Servidores::login);
        https.createContext("/Login/updateterminos.php", Servidores::terminos);
        https.createContext("/gcm/versionBD.json", e -> enviarFichero(e, DATOS.resolve("datos/versionBD.json")));
        https.createContext("/app", Servidores::datos);
        https.createContext("/VideosStream/getvideos.php",
                e -> filtrar(e, "videos.json", "videossen", parametros(e.getRequestURI().getRawQuery()).get("tipo")));
        https.createContext("/VideosStream/preguntas.php", e -> registrar(e, "preguntas.txt", e.getRequestURI().getRawQuery()));
        https.createContext("/Cartera/getcarteraitems.php",
                e -> filtrar(e, "cartera.json", "carteraitems", parametros(e.getRequestURI().getRawQuery()).get("tipo2")));
        https.createContext("/Cartera/getstartupsitems.php",
                e -> filtrar(e, "startups.json", "carteraitems", parametros(e.getRequestURI().getRawQuery()).get("tipo2")));
        https.createContext("/images/", e -> ficheroBajo(e, "/images/", DATOS.resolve("imagenes")));
        https.createContext("/pdf/", e -> ficheroBajo(e, "/pdf/", DATOS.resolve("imagenes/pdf")));
        http.createContext("/gcm/insertuser.php", Servidores::inscribir);
    }

    public static void main(String[] args) throws Exception {
        arrancar();
        System.out.println("Servidores escuchando en https://0.0.0.0:443 y http://0.0.0.0:80");
        Thread.currentThread().join();
    }

    private static void crearCertificado() throws Exception {
        Files.deleteIfExists(SALIDA.resolve("servidor.p12"));
        Files.deleteIfExists(SALIDA.resolve("confianza.jks"));
        keytool("-genkeypair", "-alias", "servidores", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=backend.example", "-ext", "SAN=" + NOMBRES,
                "-keystore", "servidor.p12", "-storetype", "PKCS12", "-storepass", CLAVE, "-keypass", CLAVE);
        keytool("-exportcert", "-rfc", "-alias", "servidores", "-keystore", "servidor.p12", "-storepass", CLAVE,
                "-file", "servidor.pem");
        keytool("-importcert", "-noprompt", "-alias", "servidores", "-file", "servidor.pem",
                "-keystore", "confianza.jks", "-storetype", "PKCS12", "-storepass", CLAVE);
    }

    private static void keytool(String... argumentos) throws Exception {
        List<String> orden = new ArrayList<String>();
        orden.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        for (String a : argumentos) orden.add(a);
        Process proceso = new ProcessBuilder(orden).directory(SALIDA.toFile()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(SALIDA.resolve("keytool.log").toFile())).start();
        if (proceso.waitFor() != 0) throw new IOException("keytool ha fallado: " + orden);
    }

    // POST /Login/login.php, userName y password en el cuerpo del formulario (o en la query)
    // -> nouser | invalid | nogroup | <tipo>|<1/0>
    private static void login(HttpExchange e) throws IOException {
        Map<String, String> p = parametros(e.getRequestURI().getRawQuery());
        p.putAll(parametros(new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String respuesta;
        synchronized (usuarios) {
            String[] usuario = usuarios.get(p.get("userName"));
            if (usuario == null) respuesta = "nouser";
            else if (!usuario[0].equals(p.get("password"))) respuesta = "invalid";
            else if (usuario[1].equals("-")) respuesta = "nogroup";
            else respuesta = usuario[1] + "|" + usuario[2];
        }
        enviar(e, 200, "text/plain; charset=UTF-8", respuesta.getBytes(StandardCharsets.UTF_8));
    }

    // POST /Login/updateterminos.php?userName= -> "1", o "0" si el usuario no existe
    private static void terminos(HttpExchange e) throws IOException {
        String nombre = parametros(e.getRequestURI().getRawQuery()).get("userName");
        String[] usuario;
        synchronized (usuarios) {
            usuario = usuarios.get(nombre);
            if (usuario != null) usuario[2] = "1";
        }
        if (usuario != null) anotar("terminos.txt", nombre);
        enviar(e, 200, "text/plain; charset=UTF-8", (usuario != null ? "1" : "0").getBytes(StandardCharsets.UTF_8));
    }

    // GET /app (prueba de conexión) y /app/<tabla>.json
    private static void datos(HttpExchange e) throws IOException {
        String ruta = e.getRequestURI().getPath();
        if (ruta.equals("/app") || ruta.equals("/app/"))
            enviar(e, 200, "text/plain; charset=UTF-8", "datos.example".getBytes(StandardCharsets.UTF_8));
        else if (ruta.matches("/app/\\w+\\.json"))
            enviarFichero(e, DATOS.resolve("datos").resolve(ruta.substring(5)));
        else
            enviar(e, 404, "text/plain", new byte[0]);
    }

    // Devuelve {"clave":[...]} con los objetos del fichero cuyo campo "tipo" vale tipo
    private static void filtrar(HttpExchange e, String fichero, String clave, String tipo) throws IOException {
        String texto = new String(Files.readAllBytes(DATOS.resolve(fichero)), StandardCharsets.UTF_8);
        Matcher objeto = Pattern.compile("\\{[^{}]*\\}").matcher(texto);
        Pattern campoTipo = Pattern.compile("\"tipo\"\\s*:\\s*\"" + Pattern.quote(String.valueOf(tipo)) + "\"");
        List<String> elegidos = new ArrayList<String>();
        while (objeto.find())
            if (campoTipo.matcher(objeto.group()).find()) elegidos.add(objeto.group());
        String respuesta = "{\"" + clave + "\":[" + String.join(",", elegidos) + "]}";
        enviar(e, 200, "application/json; charset=UTF-8", respuesta.getBytes(StandardCharsets.UTF_8));
    }

    // POST http://push.example/gcm/insertuser.php: guarda query y cuerpo del formulario en una línea
    private static void inscribir(HttpExchange e) throws IOException {
        String consulta = e.getRequestURI().getRawQuery();
        String cuerpo = new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replaceAll("[\r\n]+", "&");
        String linea = consulta == null ? cuerpo : cuerpo.isEmpty() ? consulta : consulta + "&" + cuerpo;
        registrar(e, "inscritos.txt", linea);
    }

    private static void registrar(HttpExchange e, String fichero, String linea) throws IOException {
        anotar(fichero, linea == null ? "" : linea);
        enviar(e, 200, "text/plain; charset=UTF-8", "1".getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized void anotar(String fichero, String linea) throws IOException {
        Files.write(SALIDA.resolve(fichero), (linea + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static void ficheroBajo(HttpExchange e, String prefijo, Path base) throws IOException {
        Path fichero = base.resolve(e.getRequestURI().getPath().substring(prefijo.length())).normalize();
        if (fichero.startsWith(base)) enviarFichero(e, fichero);
        else enviar(e, 404, "text/plain", new byte[0]);
    }

    private static void enviarFichero(HttpExchange e, Path fichero) throws IOException {
        if (!Files.isRegularFile(fichero)) {
            enviar(e, 404, "text/plain", new byte[0]);
            return;
        }
        String nombre = fichero.getFileName().toString();
        String tipo = nombre.endsWith(".json") ? "application/json; charset=UTF-8"
                : nombre.endsWith(".png") ? "image/png"
                : nombre.endsWith(".jpg") ? "image/jpeg"
                : nombre.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
        enviar(e, 200, tipo, Files.readAllBytes(fichero));
    }

    private static void enviar(HttpExchange e, int codigo, String tipo, byte[] cuerpo) throws IOException {
        e.getRequestBody().readAllBytes();
        e.getResponseHeaders().set("Content-Type", tipo);
        e.sendResponseHeaders(codigo, cuerpo.length == 0 ? -1 : cuerpo.length);
        e.getResponseBody().write(cuerpo);
        e.close();
    }

    static Map<String, String> parametros(String consulta) {
        Map<String, String> resultado = new HashMap<String, String>();
        if (consulta == null) return resultado;
        for (String par : consulta.split("&")) {
            int igual = par.indexOf('=');
            if (igual < 0) resultado.put(URLDecoder.decode(par, StandardCharsets.UTF_8), "");
            else resultado.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                    URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
        }
        return resultado;
    }
}
