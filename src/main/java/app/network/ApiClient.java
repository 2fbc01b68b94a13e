/*
 * Sends HTTP requests described by endpoint objects through one shared OkHttp client whose base
 * URL and certificate pin are chosen by an index and the current environment setting. connect must
 * run first: it asks selectEndpoint for a URL and pin pair from the nested EndpointKeys table,
 * builds the client with fixed timeouts and a pinner for that URL's host, and then sets the static
 * initialized flag. sendAsync refuses to send until that flag is set and reports results through
 * ResponseCallback on OkHttp's threads, while sendSync blocks and returns the Response or null.
 * Log texts and helper method names are produced at run time by decode routines that find static
 * helpers through ReflectionCache and share its cache entries.
 */
package app.network;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.selbevia.origo.network.apiendpoint.OrigoApiEndpoint;

import com.text.cipher.CharCipher;
import com.text.cipher.DecodeStateB;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import kotlin.Pair;

import reflection.ReflectionCache;
import config.EnvironmentSettings;
import logging.LoggerFactory;
import logging.Logger;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * One instance is shared through getInstance; the static initialized flag and the instance fields
 * httpClient and baseUrl together describe whether and how it is connected, and connect writes all
 * three.
 */
public final class ApiClient {
    /**
     * Created lazily by getInstance under the class lock and then returned to every caller.
     */
    private static ApiClient instance;
    /**
     * Set by initKey during class initialization; decodeString XORs it with a constant to form the
     * CharCipher.transform key and also passes the raw value to the per-character helper, so
     * changing it changes every text decodeString produces.
     */
    private static long stringKey;
    /**
     * Byte steps read by decodeName; initTable replaces the null start value with an array before
     * any decoding can run.
     */
    private static byte[] nameTable = null;
    private static int nameSeed = 0;
    // Counters that only drive opaque control-flow branches
    private static int decodeCounter;
    private static int decodeState;
    private static int flowCounter;
    private static int flowState;
    /**
     * Starts false and is set true only by markInitialized. connect returns at once while it is
     * true, so the first successful connect fixes the endpoint for the whole process and later
     * calls with another index have no effect; sendAsync refuses to send while it is false.
     */
    private static boolean initialized;
    /**
     * Built by connect and null before it; both send methods run their requests through this
     * client.
     */
    private OkHttpClient httpClient;
    /**
     * Prefix that both send methods join directly with the endpoint path; it stays null until
     * connect runs, and StringBuilder appends a null value as the text null.
     */
    private String baseUrl;
    /**
     * Package-private so the anonymous callback in sendAsync can log through its captured client
     * reference.
     */
    final Logger logger = LoggerFactory.getInstance().getLogger(ApiClient.class.getSimpleName());

    static {
        // The name table is filled before anything else so decodeName can read it, and initKey
        // below sets stringKey before any method of this class can call decodeString.
        initTable();
        decodeCounter = 0;
        decodeState = 1;
        flowCounter = 0;
        flowState = 1;
        initKey();
        // Sending stays refused from class load until connect completes.
        initialized = false;
        int next = flowCounter + 87;
        flowState = next % 128;
        if (next % 2 == 0) {
            int unused = 99 / 0;
        }
    }

    // Picks the base URL and pin pair for the given index and the current environment
    private static Pair<String, String> selectEndpoint(int index) {
        // Read on every call; connect calls this method twice, once for the URL and once for the
        // pin, so the environment must not change between those calls or the URL and the pin could
        // come from different pairs.
        String environment = EnvironmentSettings.getCurrent();
        // Index 101 is handled on its own; 8 to 12 go through the switch, and any other index
        // reaches the standard8 fallback at the end.
        if (index != 101) {
            switch (index) {
                // Each case tests the environment in the same order, primary pair first, then
                // unpinned, then standard; when none of the three tests matches, the break leads
                // to the shared fallback rather than to a pair for this index.
                case 8:
                    if (environment.equals("")) {
                        flowState = (flowCounter + 71) % 128;
                        return EndpointKeys.primary8;
                    }
                    if (environment.equals("")) {
                        return EndpointKeys.unpinned8;
                    }
                    if (environment.equals("")) {
                        flowCounter = (flowState + 53) % 128;
                        return EndpointKeys.standard8;
                    }
                    break;
                case 9:
                    if (environment.equals("")) {
                        int next = flowCounter + 107;
                        flowState = next % 128;
                        if (next % 2 == 0) {
                            Pair<String, String> pair = EndpointKeys.primary9;
                            int unused = 47 / 0;
                            return pair;
                        }
                        return EndpointKeys.primary9;
                    }
                    if (environment.equals("")) {
                        return EndpointKeys.unpinned9;
                    }
                    if (environment.equals("")) {
                        return EndpointKeys.standard9;
                    }
                    break;
                case 10:
                    if (environment.equals("")) {
                        Pair<String, String> pair = EndpointKeys.primary10;
                        int next = flowState + 119;
                        flowCounter = next % 128;
                        if (next % 2 != 0) {
                            int unused = 68 / 0;
                        }
                        return pair;
                    }
                    if (environment.equals("")) {
                        int next = flowCounter + 47;
                        flowState = next % 128;
                        if (next % 2 == 0) {
                            Pair<String, String> pair = EndpointKeys.standard8;
                            throw null;
                        }
                        return EndpointKeys.unpinned10;
                    }
                    // Written as a negated test, but the outcome matches the other cases: a
                    // non-matching environment breaks to the fallback and a matching one returns
                    // standard10.
                    if (!environment.equals("")) {
                        break;
                    }
                    return EndpointKeys.standard10;
                case 11:
                    if (environment.equals("")) {
                        return EndpointKeys.primary11;
                    }
                    if (environment.equals("")) {
                        return EndpointKeys.unpinned11;
                    }
                    if (environment.equals("")) {
                        return EndpointKeys.standard11;
                    }
                    break;
                case 12:
                    if (environment.equals("")) {
                        return EndpointKeys.primary12;
                    }
                    if (environment.equals("")) {
                        return EndpointKeys.unpinned12;
                    }
                    if (environment.equals("")) {
                        return EndpointKeys.standard12;
                    }
                    break;
                default:
                    break;
            }
        } else {
            // All three pairs for this index are built from one URL decrypted once in
            // EndpointKeys, so here the environment can change only the second element of the
            // pair.
            if (environment.equals("")) {
                return EndpointKeys.primary101;
            }
            if (environment.equals("")) {
                flowCounter = (flowState + 45) % 128;
                return EndpointKeys.unpinned101;
            }
            if (environment.equals("")) {
                flowState = (flowCounter + 57) % 128;
                return EndpointKeys.standard101;
            }
        }
        // Reached for an unknown index or an environment that matched none of the tests, so such
        // input quietly uses the standard pair for index 8 instead of failing.
        return EndpointKeys.standard8;
    }

    /**
     * Sets the flag that sendAsync checks; connect calls it after building the client and also on
     * the early-return path taken when the flag is already set.
     */
    private static void markInitialized() {
        int counter = ApiClient.flowCounter;
        int next = counter + 51;
        flowState = next % 128;
        int unused = next % 2;
        initialized = true;
        int after = counter + 41;
        flowState = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    public static ApiClient getInstance() {
        // The first test skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    static void initKey() {
        // Package-private and called from the static initializer; calling it again restores the
        // same value.
        stringKey = 2657107439804230643L;
    }

    // Decodes an obfuscated string through reflectively resolved helper methods
    private static void decodeString(String encoded, int mode, Object[] out) {
        try {
            int next = decodeState + 11;
            int state = next % 128;
            ApiClient.decodeCounter = state;
            if (next % 2 != 0) {
                throw null;
            }
            // A null input stays null and is handed to CharCipher.transform as it is; otherwise
            // the text is converted to a char array first.
            Object source;
            if (encoded != null) {
                state += 79;
                decodeState = state % 128;
                if (state % 2 == 0) {
                    encoded.toCharArray();
                    throw null;
                }
                source = encoded.toCharArray();
            } else {
                source = encoded;
            }
            char[] input = (char[]) source;
            CharCipher cipher = new CharCipher();
            // transform gets a key derived from stringKey and the caller's mode; the loop below
            // then rewrites its result in place, starting after the first four chars.
            char[] chars = CharCipher.transform(ApiClient.stringKey ^ 0x38869b755d6c1ba6L, input, mode);
            // Positions 0 to 3 act as a header: the loop never writes them, and each later char is
            // XORed with the header char at position % 4 before it is decoded.
            cipher.position = 4;
            while (true) {
                int position = cipher.position;
                // The loop ends only when cipher.position reaches the array length, and after the
                // start value set above only the second reflected helper can change that position,
                // so that helper must move it forward on each pass.
                if (position < chars.length) {
                    // offset counts from the first char after the header; with a transformed array
                    // of 7 chars the loop decodes positions 4, 5 and 6 with offsets 0, 1 and 2,
                    // mixes them with header chars 0, 1 and 2, and yields a 3-char string.
                    int offset = cipher.offset = position - 4;
                    long mixed = chars[position] ^ chars[position % 4];
                    long offsetValue = offset;
                    long key = ApiClient.stringKey;
                    Map<Integer, Object> cache;
                    char decoded;
                    try {
                        Object[] args = new Object[3];
                        args[2] = key;
                        args[1] = offsetValue;
                        args[0] = mixed;
                        cache = ReflectionCache.cache;
                        // Helpers are cached under fixed integer keys in the shared
                        // ReflectionCache map; the callback's decodeMessage and
                        // EndpointKeys.decryptString use the same two keys, so whichever decoder
                        // runs first stores the Method that the others then reuse without loading
                        // a class.
                        Object method = cache.get(-1895170189);
                        if (method == null) {
                            Class decoderClass = (Class) ReflectionCache.loadClass((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 1166,
                                    (ViewConfiguration.getTouchSlop() >> 8) + 18,
                                    (char) (android.os.Process.myTid() >> 22));
                            byte zero = (byte) 0;
                            byte seed = (byte) zero;
                            Object[] nameOut = new Object[1];
                            // With these arguments decodeName builds a one-char name: the length
                            // is 1 - 0 * 3, so it writes its first byte and returns without
                            // reading the table.
                            decodeName(zero, seed, (byte) seed, nameOut);
                            String methodName = (String) nameOut[0];
                            Class[] parameterTypes = new Class[3];
                            Class<Long> longType = long.class;
                            parameterTypes[0] = longType;
                            parameterTypes[1] = longType;
                            parameterTypes[2] = longType;
                            // Lookup is by name and three long parameters; a missing method raises
                            // NoSuchMethodException, which has no cause and so is rethrown
                            // unchanged and leaves through sneakyThrow at the end.
                            method = decoderClass.getMethod(methodName, parameterTypes);
                            cache.put(-1895170189, method);
                        }
                        // The helper is static, hence the null receiver; its result is cast to
                        // Character and unboxed, so a null result would throw
                        // NullPointerException.
                        decoded = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        // Method.invoke wraps an exception thrown by the helper in
                        // InvocationTargetException, so its cause is rethrown to surface the
                        // helper's own exception; errors without a cause, such as lookup failures,
                        // are rethrown as they are.
                        Throwable cause = thrown.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw thrown;
                    }
                    chars[position] = decoded;
                    try {
                        Object[] args = new Object[2];
                        args[1] = cipher;
                        args[0] = cipher;
                        Object method = cache.get(1149586404);
                        if (method == null) {
                            Class decoderClass = (Class) ReflectionCache.loadClass(ImageFormat.getBitsPerPixel(0) + 836,
                                    ExpandableListView.getPackedPositionType(0L) + 19,
                                    (char) (TextUtils.indexOf("", "", 0, 0) + 44773));
                            byte zero = (byte) 0;
                            byte seed = (byte) zero;
                            Object[] nameOut = new Object[1];
                            // Same one-char length as above; only the shift argument differs,
                            // which moves the starting byte value and so gives a different name.
                            decodeName(zero, seed, (byte) (seed + 1), nameOut);
                            method = decoderClass.getMethod((String) nameOut[0], Object.class, Object.class);
                            cache.put(1149586404, method);
                        }
                        ((Method) method).invoke(null, args);
                        // The next pass rereads cipher.position after the helper has run.
                        continue;
                    } catch (Throwable thrown) {
                        Throwable cause = thrown.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw thrown;
                    }
                }
                // The header is dropped from the output; this needs at least four chars, since a
                // shorter array makes the count negative and the String constructor throws.
                out[0] = new String(chars, 4, chars.length - 4);
                return;
            }
        } catch (Throwable undeclared) {
            // Any checked exception from the reflection calls leaves this method unwrapped,
            // although the method declares none.
            throw sneakyThrow(undeclared);
        }
    }

    // Builds a helper method name from the name table
    private static void decodeName(int start, int lengthFactor, byte shift, Object[] out) {
        // Fills an array of 1 - lengthFactor * 3 bytes whose first value is shift * 4 + 107; each
        // later byte is the previous value minus the next table entry, read from index 4 - start *
        // 2 onward. A lengthFactor of 1 or more makes the length negative and allocation throws
        // NegativeArraySizeException. For lengthFactor -1 it writes four bytes and reads three
        // table entries.
        int index = 4 - start * 2;
        int value = shift * 4 + 107;
        byte[] table = nameTable;
        int length = 1 - lengthFactor * 3;
        byte[] bytes = new byte[length];
        int count;
        // Taken only while nameTable is still null: the first value becomes length - index and
        // reading starts one entry later.
        if (table == null) {
            int nextIndex = index;
            nextIndex++;
            count = 0;
            value = -index + length;
            index = nextIndex;
        } else {
            count = 0;
        }
        while (true) {
            bytes[count] = (byte) value;
            if (++count == length) {
                // String(byte[], int) widens each byte to a char with the given high byte, here 0,
                // so each char equals its byte read as unsigned.
                out[0] = new String(bytes, 0);
                return;
            }
            byte delta = table[index];
            index++;
            value = -delta + value;
        }
    }

    static void initTable() {
        // Called first from the static initializer so that nameTable is non-null before decodeName
        // can run.
        nameTable = new byte[]{};
        nameSeed = 23;
    }

    /**
     * Configures the shared client once: picks the pair for index, takes the host from its URL,
     * builds the OkHttp client and then sets the initialized flag. When the flag is already set it
     * returns without reading index, so the first successful call decides the endpoint for the
     * life of the process.
     */
    public final void connect(int index) {
        int next = flowCounter + 49;
        flowState = next % 128;
        if (next % 2 == 0) {
            boolean ready = ApiClient.initialized;
            int unused = 15 / 0;
            if (ready) {
                markInitialized();
                return;
            }
        } else if (ApiClient.initialized) {
            markInitialized();
            return;
        }
        // baseUrl is stored before the URL is parsed, so even a malformed value stays in place and
        // later serves as the request prefix.
        baseUrl = selectEndpoint(index).getFirst();
        // A second lookup with the same index supplies the pin; selectEndpoint reads the
        // environment again, so both lookups must see the same setting.
        String pin = selectEndpoint(index).getSecond();
        String host;
        try {
            // Only the host part is pinned, so the pin covers every path under this base URL and
            // has no effect on connections to other hosts.
            host = new URL(baseUrl).getHost();
        } catch (MalformedURLException e) {
            // A malformed URL is logged with the exception message and does not stop setup: host
            // falls back to a literal, and the client is still built and marked initialized.
            Logger log = logger;
            int mode = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1;
            Object[] out = new Object[1];
            decodeString("",
                    mode, out);
            log.error(((String) out[0]).intern(), e.getMessage());
            host = "";
        }
        // newBuilder copies the settings of a fresh default client; HttpLoggingInterceptor is
        // added at its default level, which in OkHttp logs nothing until a level is set.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder().addInterceptor(new HttpLoggingInterceptor());
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // Timeouts are in milliseconds: 6 seconds to connect, 15 seconds for reads and 5 seconds
        // for writes. The pinner holds one host and pin, so OkHttp checks the server's certificate
        // chain against the pin only on connections to that host.
        httpClient = builder.connectTimeout(6000L, unit).readTimeout(15000L, unit).writeTimeout(5000L, unit).certificatePinner(new CertificatePinner.Builder().add(host, pin).build()).build();
        flowState = (flowCounter + 39) % 128;
        // The flag is set last, after httpClient is assigned, so a caller on this thread cannot
        // see it set while the client is still null; an exception anywhere above leaves it false,
        // and a later connect runs setup again.
        markInitialized();
    }

    /**
     * Queues the request on OkHttp's dispatcher and returns at once. Before connect has set the
     * flag it only logs a decoded message and returns, so in that case the callback is never
     * invoked and the caller gets no result.
     */
    public final void sendAsync(OrigoApiEndpoint endpoint, ResponseCallback callback) {
        if (initialized) {
            // The path is appended with no separator handling, so exactly one of baseUrl and the
            // path must supply the slash between them; Request.Builder.url throws
            // IllegalArgumentException when the joined text is not an http or https URL.
            Request.Builder builder = new Request.Builder().url(new StringBuilder().append(baseUrl).append(endpoint.getPath()).toString());
            RequestBody body;
            // Body choice: an empty body with the endpoint's default content type means no body at
            // all, an empty body with any other type sends an empty body of that type, and a
            // non-empty body is always sent with its type.
            if (endpoint.getBody().isEmpty()) {
                flowCounter = (flowState + 3) % 128;
                if (endpoint.getContentType().equals(endpoint.getDefaultContentType())) {
                    body = null;
                } else {
                    // MediaType.parse returns null for a malformed content type, and the body is
                    // then built without a media type.
                    body = RequestBody.create(endpoint.getBody(), MediaType.parse(endpoint.getContentType()));
                }
            } else {
                body = RequestBody.create(endpoint.getBody(), MediaType.parse(endpoint.getContentType()));
            }
            // A null or empty header list adds nothing; addHeader appends rather than replaces, so
            // repeated names in the list all reach the request.
            if (endpoint.getHeaders() != null && !endpoint.getHeaders().isEmpty()) {
                Iterator<Pair<String, String>> iterator = endpoint.getHeaders().iterator();
                while (!!iterator.hasNext()) {
                    int next = flowState + 81;
                    flowCounter = next % 128;
                    if (next % 2 != 0) {
                        Pair<String, String> header = iterator.next();
                        builder.addHeader(header.getFirst(), header.getSecond());
                        throw null;
                    }
                    Pair<String, String> header = iterator.next();
                    builder.addHeader(header.getFirst(), header.getSecond());
                }
            }
            // OkHttp rejects a null body for methods that require one, such as POST, and any body
            // for GET or HEAD, so the body rules above must fit the endpoint's method or this call
            // throws IllegalArgumentException.
            builder.method(endpoint.getHttpMethod().name(), body);
            Request request = builder.build();
            // Captured so the callback, which runs later, can reach this client's logger.
            ApiClient client = this;
            // enqueue returns at once; the callback below runs later on an OkHttp worker thread,
            // so the ResponseCallback must not assume it runs on the caller's thread.
            httpClient.newCall(request).enqueue(new Callback() {
                // Step table for decodeMethodName; initCallbackTable replaces the null start value
                // when this class initializes.
                private static byte[] callbackNameTable = null;
                private static int callbackNameSeed = 0;
                private static int callbackStateCounter;
                private static int callbackLastState;
                private static int callbackFlowCounter;
                private static int callbackFlowState;
                // Key for decodeMessage: XORed with the same constant as stringKey for transform,
                // and passed raw to the per-char helper.
                private static long callbackKey;

                static {
                    // The table, counters and key are all set here, and a class's static
                    // initializer finishes before any of its methods can run, so decodeMessage
                    // always sees them in place.
                    initCallbackTable();
                    callbackStateCounter = 0;
                    callbackLastState = 1;
                    callbackFlowCounter = 0;
                    callbackFlowState = 1;
                    callbackKey = 2417804838330617959L;
                }

                // Decodes an obfuscated log message
                private static void decodeMessage(String encoded, int mode, Object[] out) {
                    // Same steps as ApiClient.decodeString with callbackKey in place of stringKey:
                    // transform the input, rewrite each char after the four-char header through
                    // the two cached helpers, then drop the header.
                    try {
                        Object source;
                        if (encoded != null) {
                            callbackLastState = (callbackStateCounter + 65) % 128;
                            source = encoded.toCharArray();
                            callbackStateCounter = (callbackLastState + 5) % 128;
                        } else {
                            source = encoded;
                        }
                        char[] input = (char[]) source;
                        CharCipher cipher = new CharCipher();
                        char[] chars = CharCipher.transform(callbackKey ^ 0x38869b755d6c1ba6L, input, mode);
                        cipher.position = 4;
                        while (true) {
                            int position = cipher.position;
                            if (position < chars.length) {
                                int offset = cipher.offset = position - 4;
                                // As in decodeString, each char after the header is XORed with the
                                // header char at position % 4, so the header itself is only read.
                                long mixed = chars[position] ^ chars[position % 4];
                                long offsetValue = offset;
                                long key = callbackKey;
                                Map<Integer, Object> cache;
                                char decoded;
                                try {
                                    Object[] args = new Object[3];
                                    args[2] = key;
                                    args[1] = offsetValue;
                                    args[0] = mixed;
                                    cache = ReflectionCache.cache;
                                    Object method = cache.get(-1895170189);
                                    if (method == null) {
                                        // Runs only on a cache miss; once another decoder has
                                        // stored a Method under this key, no class is loaded here.
                                        Class decoderClass = (Class) ReflectionCache.loadClass(ImageFormat.getBitsPerPixel(0) + 1167,
                                                18 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                                (char) (ViewConfiguration.getLongPressTimeout() >> 16));
                                        byte zero = (byte) 0;
                                        byte seed = (byte) (zero + 1);
                                        Object[] nameOut = new Object[1];
                                        // With start 0 decodeMethodName makes one byte, and the
                                        // lengthFactor of 1 lowers its starting value by 4 from
                                        // 111.
                                        decodeMethodName(zero, seed, (byte) (seed - 1), nameOut);
                                        String methodName = (String) nameOut[0];
                                        Class[] parameterTypes = new Class[3];
                                        Class<Long> longType = long.class;
                                        parameterTypes[0] = longType;
                                        parameterTypes[1] = longType;
                                        parameterTypes[2] = longType;
                                        method = decoderClass.getMethod(methodName, parameterTypes);
                                        cache.put(-1895170189, method);
                                    }
                                    decoded = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    // Unwraps InvocationTargetException so the helper's own
                                    // exception propagates; lookup errors without a cause are
                                    // rethrown as they are.
                                    Throwable cause = thrown.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw thrown;
                                }
                                chars[position] = decoded;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = cipher;
                                    args[0] = cipher;
                                    Object method = cache.get(1149586404);
                                    if (method == null) {
                                        int classId = TextUtils.lastIndexOf("", '0', 0) + 836;
                                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                        Class decoderClass = (Class) ReflectionCache.loadClass(classId,
                                                20 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                                (char) (View.getDefaultSize(0, 0) + 44773));
                                        byte zero = (byte) 0;
                                        byte seed = (byte) zero;
                                        Object[] nameOut = new Object[1];
                                        // Here lengthFactor is 0, so the single byte starts from
                                        // 111; the shift only sets the read index, which a
                                        // one-byte name never uses.
                                        decodeMethodName(zero, seed, (byte) seed, nameOut);
                                        method = decoderClass.getMethod((String) nameOut[0], Object.class, Object.class);
                                        cache.put(1149586404, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                    // The next pass rereads cipher.position after the helper has
                                    // run.
                                    continue;
                                } catch (Throwable thrown) {
                                    Throwable cause = thrown.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw thrown;
                                }
                            }
                            // Drops the four-char header; fewer than four chars would make the
                            // count negative and the String constructor would throw.
                            out[0] = new String(chars, 4, chars.length - 4);
                            return;
                        }
                    } catch (Throwable undeclared) {
                        throw sneakyThrow(undeclared);
                    }
                }

                // Builds 1 - start * 3 bytes, the first from 111 - lengthFactor * 4 and each later
                // one by subtracting the next table entry, read from index 4 - shift * 3 onward.
                // The loop stops when count equals -start * 3, so start must be zero or negative;
                // a positive start makes the size negative and allocation throws. For start -1 it
                // writes four bytes and reads three entries.
                private static void decodeMethodName(int start, short lengthFactor, short shift, Object[] out) {
                    byte[] table = callbackNameTable;
                    int value = 111 - lengthFactor * 4;
                    int scaled = start * 3;
                    int index = 4 - shift * 3;
                    byte[] bytes = new byte[1 - scaled];
                    int last = 0 - scaled;
                    int count;
                    // Taken only while callbackNameTable is still null: the first value drops by
                    // the start index and reading begins one entry later.
                    if (table == null) {
                        value += -index;
                        index++;
                        count = 0;
                    } else {
                        count = 0;
                    }
                    while (true) {
                        bytes[count] = (byte) value;
                        int nextCount = count + 1;
                        if (count == last) {
                            // Each byte becomes one char with high byte 0, as in decodeName.
                            out[0] = new String(bytes, 0);
                            return;
                        }
                        value += -table[index];
                        index++;
                        count = nextCount;
                    }
                }

                // Run first from this class's static initializer so decodeMethodName finds a
                // non-null table.
                static void initCallbackTable() {
                    callbackNameTable = new byte[]{};
                    callbackNameSeed = 168;
                }

                @Override
                public final void onFailure(@NotNull Call call, @NotNull IOException e) {
                    // Transport failures such as timeouts, refused connections or a pin mismatch
                    // arrive here: the callback gets status -1, a null response and the exception
                    // message. The callback runs before the log line, so if it throws, the failure
                    // is not logged.
                    callback.onResult(-1, null, e.getMessage());
                    Logger log = client.logger;
                    StringBuilder text = new StringBuilder();
                    int mode = 1 - KeyEvent.getDeadChar(0, 0);
                    Object[] out = new Object[1];
                    decodeMessage("", mode, out);
                    // The decoded text is a prefix, with the exception message appended after it.
                    log.error(text.append(((String) out[0]).intern()).append(e.getMessage()).toString());
                    callbackFlowCounter = (callbackFlowState + 109) % 128;
                }

                // Every HTTP status, 4xx and 5xx included, arrives here rather than in onFailure;
                // the open Response goes to the callback, which then owns it and must close it,
                // since nothing here closes it.
                @Override
                public final void onResponse(@NotNull Call call, @NotNull Response response) {
                    int next = callbackFlowState + 77;
                    callbackFlowCounter = next % 128;
                    if (next % 2 != 0) {
                        callback.onResult(response.code(), response, response.message());
                        int unused = 35 / 0;
                    } else {
                        callback.onResult(response.code(), response, response.message());
                    }
                    callbackFlowState = (callbackFlowCounter + 93) % 128;
                }
            });
            int next = flowCounter + 47;
            flowState = next % 128;
            if (next % 2 == 0) {
                int unused = 16 / 0;
            }
            return;
        }
        // Reached only while connect has not set the flag: a decoded message is logged and nothing
        // is sent.
        Logger log = logger;
        int mode = -TextUtils.indexOf("", '0', 0, 0);
        Object[] out = new Object[1];
        decodeString("",
                mode, out);
        log.error(((String) out[0]).intern());
        flowState = (flowCounter + 111) % 128;
    }

    /**
     * Runs the request on the calling thread and returns the live Response, which the caller owns
     * and must close, or null when OkHttp throws an IOException. It does not check the initialized
     * flag: before connect, baseUrl is null, the joined text begins with null, and
     * Request.Builder.url throws. On the Android main thread the platform rejects the network
     * access.
     */
    public final Response sendSync(OrigoApiEndpoint endpoint) {
        Request.Builder builder = new Request.Builder().url(new StringBuilder().append(baseUrl).append(endpoint.getPath()).toString());
        RequestBody body;
        // Body rules differ from sendAsync: a GET sends no body when the endpoint body is empty
        // and a body otherwise, and every other method always sends a body, empty or not, with the
        // endpoint's content type.
        if (endpoint.getHttpMethod() == OrigoApiEndpoint.HttpMethod.GET) {
            int next = flowState + 79;
            flowCounter = next % 128;
            if (next % 2 != 0) {
                endpoint.getBody().isEmpty();
                throw null;
            }
            if (endpoint.getBody().isEmpty()) {
                body = null;
            } else {
                body = RequestBody.create(endpoint.getBody(), MediaType.parse(endpoint.getContentType()));
            }
        } else {
            body = RequestBody.create(endpoint.getBody(), MediaType.parse(endpoint.getContentType()));
        }
        // A null header list adds nothing; each pair is appended, so duplicate names are kept.
        if (endpoint.getHeaders() != null) {
            int next = flowState + 47;
            flowCounter = next % 128;
            if (next % 2 != 0) {
                endpoint.getHeaders().isEmpty();
                throw null;
            }
            if (!endpoint.getHeaders().isEmpty()) {
                Iterator<Pair<String, String>> iterator = endpoint.getHeaders().iterator();
                while (iterator.hasNext()) {
                    flowState = (flowCounter + 61) % 128;
                    Pair<String, String> header = iterator.next();
                    builder.addHeader(header.getFirst(), header.getSecond());
                    flowState = (flowCounter + 9) % 128;
                }
            }
        }
        builder.method(endpoint.getHttpMethod().name(), body);
        Request request = builder.build();
        try {
            // execute blocks until the response headers arrive or one of the timeouts set in
            // connect expires.
            return httpClient.newCall(request).execute();
        } catch (IOException e) {
            // An IOException, such as a pin mismatch or a timeout, is logged at debug level and
            // becomes a null return; runtime exceptions from OkHttp pass through to the caller.
            logger.debug(e.getMessage());
            return null;
        }
    }

    /**
     * The cast to T is erased, so the Throwable is rethrown unchanged and checked exceptions
     * escape without a throws clause; the RuntimeException return type only lets callers write
     * throw sneakyThrow(e) so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gets -1, a null response and the exception message on a transport failure, or the HTTP
     * status code, the open Response and its status message otherwise.
     */
    public interface ResponseCallback {
        void onResult(int statusCode, Response response, String message);
    }

    // Base URL and pin pairs, decoded at class load
    static final class EndpointKeys {
        private static int saltByte = 0;
        /**
         * Key for decryptString, used XORed with the shared constant for transform and raw for the
         * per-char helper.
         */
        private static long seedLong;
        /**
         * Source chars for decryptLongs; each call reads length entries of it starting at its
         * offset.
         */
        private static char[] charTable;
        /**
         * Passed unchanged to the per-entry helper in decryptLongs.
         */
        private static long seedLong2;
        /**
         * Step table for decodeBytes; its length also sets the name of one helper in decryptLongs.
         */
        private static byte[] byteKey = null;
        private static int stateCounter;
        private static int lastState;
        private static int keyFlowCounter;
        private static int keyFlowState;
        /**
         * Each pair holds a base URL first and a pin second, and selectEndpoint returns them by
         * index and environment. All are final and assigned once in the static block below, which
         * runs the first time selectEndpoint reads any of them, not when ApiClient itself loads.
         */
        static final Pair<String, String> standard8;
        static final Pair<String, String> standard9;
        static final Pair<String, String> standard10;
        static final Pair<String, String> standard11;
        static final Pair<String, String> standard12;
        static final Pair<String, String> standard101;
        /**
         * primary8, primary9 and primary10 share primaryPin, while primary11, primary12 and
         * primary101 share sharedPin.
         */
        static final Pair<String, String> primary8;
        static final Pair<String, String> primary9;
        static final Pair<String, String> primary10;
        static final Pair<String, String> primary11;
        static final Pair<String, String> primary12;
        static final Pair<String, String> primary101;
        /**
         * Each unpinned pair takes a fixed literal as its second element instead of a decrypted
         * pin.
         */
        static final Pair<String, String> unpinned8;
        static final Pair<String, String> unpinned9;
        static final Pair<String, String> unpinned10;
        static final Pair<String, String> unpinned11;
        static final Pair<String, String> unpinned12;
        static final Pair<String, String> unpinned101;

        static {
            // The byte and key tables are set first because decodeBytes, decryptString and
            // decryptLongs read them. Any exception thrown while decrypting escapes this
            // initializer, so the first access fails with ExceptionInInitializerError, later ones
            // with NoClassDefFoundError, and connect cannot get a pair.
            initBytes();
            stateCounter = 0;
            lastState = 1;
            keyFlowCounter = 0;
            keyFlowState = 1;
            initKeys();
            // Each decryptString call passes a mode computed from a platform call, and that mode
            // goes straight into CharCipher.transform.
            int sharedPinMode = ViewConfiguration.getWindowTouchSlop() >> 8;
            Object[] sharedPinOut = new Object[1];
            decryptString("",
                    sharedPinMode, sharedPinOut);
            // Decrypted once and reused: sharedPin serves standard11, standard101, primary11,
            // primary12 and primary101.
            String sharedPin = ((String) sharedPinOut[0]).intern();
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            int standardPinMode = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) - 1;
            Object[] standardPinOut = new Object[1];
            decryptString("",
                    standardPinMode, standardPinOut);
            // standardPin serves standard8, standard9 and standard10.
            String standardPin = ((String) standardPinOut[0]).intern();
            int primaryPinLength = 51 - (ViewConfiguration.getTapTimeout() >> 16);
            char primaryPinKey = (char) View.MeasureSpec.getMode(0);
            int primaryPinOffset = View.MeasureSpec.getMode(0);
            Object[] primaryPinOut = new Object[1];
            decryptLongs(primaryPinLength, primaryPinKey, primaryPinOffset, primaryPinOut);
            // primaryPin serves primary8, primary9 and primary10.
            String primaryPin = ((String) primaryPinOut[0]).intern();
            int url101Mode = Gravity.getAbsoluteGravity(0, 0);
            Object[] url101Out = new Object[1];
            decryptString("",
                    url101Mode, url101Out);
            // The one URL for index 101, used by its standard, primary and unpinned pairs alike.
            String url101 = ((String) url101Out[0]).intern();
            TextUtils.getOffsetAfter("", 0);
            ViewConfiguration.getJumpTapTimeout();
            ViewConfiguration.getKeyRepeatDelay();
            ViewConfiguration.getDoubleTapTimeout();
            Color.green(0);
            android.os.Process.myPid();
            Color.green(0);
            ViewConfiguration.getFadingEdgeLength();
            android.os.Process.getGidForName("");
            android.os.Process.getThreadPriority(0);
            ExpandableListView.getPackedPositionGroup(0L);
            TextUtils.lastIndexOf("", '0', 0);
            ViewConfiguration.getScrollBarSize();
            PointF.length(0.0F, 0.0F);
            View.getDefaultSize(0, 0);
            ExpandableListView.getPackedPositionChild(0L);
            TextUtils.indexOf("", "");
            ExpandableListView.getPackedPositionChild(0L);
            View.MeasureSpec.getMode(0);
            Color.blue(0);
            android.os.Process.myTid();
            View.resolveSizeAndState(0, 0, 0);
            ViewConfiguration.getJumpTapTimeout();
            ViewConfiguration.getScrollFriction();
            AudioTrack.getMinVolume();
            ViewConfiguration.getFadingEdgeLength();
            ViewConfiguration.getWindowTouchSlop();
            SystemClock.elapsedRealtime();
            android.os.Process.getGidForName("");
            ViewConfiguration.getKeyRepeatTimeout();
            View.getDefaultSize(0, 0);
            ViewConfiguration.getDoubleTapTimeout();
            int standardUrl8Length = ExpandableListView.getPackedPositionGroup(0L) + 34;
            char standardUrl8Key = (char) (54262 - MotionEvent.axisFromString(""));
            int standardUrl8Offset = 349 - ImageFormat.getBitsPerPixel(0);
            Object[] standardUrl8Out = new Object[1];
            // decryptLongs reads length entries of charTable from offset on, so each length and
            // offset pair must stay inside the table.
            decryptLongs(standardUrl8Length, standardUrl8Key, standardUrl8Offset, standardUrl8Out);
            // intern returns the pooled instance, so equal decrypted texts share one String
            // object.
            String standardUrl8 = ((String) standardUrl8Out[0]).intern();
            standard8 = new Pair<>(standardUrl8, standardPin);
            int standardUrl9Length = 39 - Drawable.resolveOpacity(0, 0);
            char standardUrl9Key = (char) (View.resolveSize(0, 0) + 33481);
            int standardUrl9Offset = 311 - (android.os.Process.myPid() >> 22);
            Object[] standardUrl9Out = new Object[1];
            decryptLongs(standardUrl9Length, standardUrl9Key, standardUrl9Offset, standardUrl9Out);
            String standardUrl9 = ((String) standardUrl9Out[0]).intern();
            standard9 = new Pair<>(standardUrl9, standardPin);
            int standardUrl10Length = 41 - View.MeasureSpec.makeMeasureSpec(0, 0);
            long standardUrl10Clock = SystemClock.elapsedRealtime();
            char standardUrl10Key = (char) ((standardUrl10Clock < 0L ? -1 : standardUrl10Clock == 0L ? 0 : 1) + 18680);
            int standardUrl10Offset = ExpandableListView.getPackedPositionType(0L) + 270;
            Object[] standardUrl10Out = new Object[1];
            decryptLongs(standardUrl10Length, standardUrl10Key, standardUrl10Offset, standardUrl10Out);
            String standardUrl10 = ((String) standardUrl10Out[0]).intern();
            standard10 = new Pair<>(standardUrl10, standardPin);
            int standardUrl11Length = 37 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
            char standardUrl11Key = (char) View.resolveSizeAndState(0, 0, 0);
            float standardUrl11Distance = PointF.length(0.0F, 0.0F);
            int standardUrl11Offset = (standardUrl11Distance > 0.0F ? 1 : standardUrl11Distance == 0.0F ? 0 : -1) + 233;
            Object[] standardUrl11Out = new Object[1];
            decryptLongs(standardUrl11Length, standardUrl11Key, standardUrl11Offset, standardUrl11Out);
            String standardUrl11 = ((String) standardUrl11Out[0]).intern();
            standard11 = new Pair<>(standardUrl11, sharedPin);
            float maxVolume = AudioTrack.getMaxVolume();
            int standardUrl12Mode = 1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
            Object[] standardUrl12Out = new Object[1];
            decryptString("",
                    standardUrl12Mode, standardUrl12Out);
            String standardUrl12 = ((String) standardUrl12Out[0]).intern();
            int standardPin12Length = 51 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
            char standardPin12Key = (char) (62041 - (android.os.Process.myPid() >> 22));
            long standardPin12Clock = SystemClock.elapsedRealtime();
            int standardPin12Offset = 52 - (standardPin12Clock < 0L ? -1 : standardPin12Clock == 0L ? 0 : 1);
            Object[] standardPin12Out = new Object[1];
            decryptLongs(standardPin12Length, standardPin12Key, standardPin12Offset, standardPin12Out);
            String standardPin12 = ((String) standardPin12Out[0]).intern();
            // standard12 is the one standard pair with its own pin, decrypted just above.
            standard12 = new Pair<>(standardUrl12, standardPin12);
            standard101 = new Pair<>(url101, sharedPin);
            int primaryUrl8Mode = Color.blue(0);
            Object[] primaryUrl8Out = new Object[1];
            decryptString("",
                    primaryUrl8Mode, primaryUrl8Out);
            String primaryUrl8 = ((String) primaryUrl8Out[0]).intern();
            primary8 = new Pair<>(primaryUrl8, primaryPin);
            int primaryUrl9Mode = KeyEvent.getMaxKeyCode() >> 16;
            Object[] primaryUrl9Out = new Object[1];
            decryptString("",
                    primaryUrl9Mode, primaryUrl9Out);
            String primaryUrl9 = ((String) primaryUrl9Out[0]).intern();
            primary9 = new Pair<>(primaryUrl9, primaryPin);
            int primaryUrl10Length = 44 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
            char primaryUrl10Key = (char) (58400 - (ViewConfiguration.getTapTimeout() >> 16));
            int primaryUrl10Offset = (ViewConfiguration.getLongPressTimeout() >> 16) + 189;
            Object[] primaryUrl10Out = new Object[1];
            decryptLongs(primaryUrl10Length, primaryUrl10Key, primaryUrl10Offset, primaryUrl10Out);
            String primaryUrl10 = ((String) primaryUrl10Out[0]).intern();
            primary10 = new Pair<>(primaryUrl10, primaryPin);
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int primaryUrl11Mode = complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1;
            Object[] primaryUrl11Out = new Object[1];
            decryptString("",
                    primaryUrl11Mode, primaryUrl11Out);
            String primaryUrl11 = ((String) primaryUrl11Out[0]).intern();
            primary11 = new Pair<>(primaryUrl11, sharedPin);
            int trimmedLength = TextUtils.getTrimmedLength("");
            Object[] primaryUrl12Out = new Object[1];
            decryptString("",
                    trimmedLength, primaryUrl12Out);
            String primaryUrl12 = ((String) primaryUrl12Out[0]).intern();
            primary12 = new Pair<>(primaryUrl12, sharedPin);
            // Built from the same URL and pin as standard101, so the primary and standard
            // environments give an equal pair for this index.
            primary101 = new Pair<>(url101, sharedPin);
            int unpinnedUrl8Length = 40 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
            char unpinnedUrl8Key = (char) (TextUtils.indexOf("", "", 0) + 18901);
            int unpinnedUrl8Offset = TextUtils.indexOf("", "", 0, 0) + 149;
            Object[] unpinnedUrl8Out = new Object[1];
            decryptLongs(unpinnedUrl8Length, unpinnedUrl8Key, unpinnedUrl8Offset, unpinnedUrl8Out);
            String unpinnedUrl8 = ((String) unpinnedUrl8Out[0]).intern();
            unpinned8 = new Pair<>(unpinnedUrl8, "");
            int unpinnedUrl9Mode = TextUtils.getOffsetAfter("", 0);
            Object[] unpinnedUrl9Out = new Object[1];
            decryptString("",
                    unpinnedUrl9Mode, unpinnedUrl9Out);
            String unpinnedUrl9 = ((String) unpinnedUrl9Out[0]).intern();
            unpinned9 = new Pair<>(unpinnedUrl9, "");
            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
            int unpinnedUrl10Length = 48 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
            char unpinnedUrl10Key = (char) (38240 - (KeyEvent.getMaxKeyCode() >> 16));
            int unpinnedUrl10Offset = 102 - KeyEvent.getDeadChar(0, 0);
            Object[] unpinnedUrl10Out = new Object[1];
            decryptLongs(unpinnedUrl10Length, unpinnedUrl10Key, unpinnedUrl10Offset, unpinnedUrl10Out);
            String unpinnedUrl10 = ((String) unpinnedUrl10Out[0]).intern();
            unpinned10 = new Pair<>(unpinnedUrl10, "");
            int unpinnedUrl11Mode = View.resolveSizeAndState(0, 0, 0);
            Object[] unpinnedUrl11Out = new Object[1];
            decryptString("",
                    unpinnedUrl11Mode, unpinnedUrl11Out);
            String unpinnedUrl11 = ((String) unpinnedUrl11Out[0]).intern();
            unpinned11 = new Pair<>(unpinnedUrl11, "");
            float scrollFriction = ViewConfiguration.getScrollFriction();
            int unpinnedUrl12Mode = 1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
            Object[] unpinnedUrl12Out = new Object[1];
            decryptString("",
                    unpinnedUrl12Mode, unpinnedUrl12Out);
            String unpinnedUrl12 = ((String) unpinnedUrl12Out[0]).intern();
            unpinned12 = new Pair<>(unpinnedUrl12, "");
            unpinned101 = new Pair<>(url101, "");
            keyFlowState = (keyFlowCounter + 75) % 128;
        }

        /**
         * Sets the keys and the source table that decryptString and decryptLongs read; the static
         * block calls it before either runs.
         */
        static void initKeys() {
            seedLong = -5043297899218717288L;
            charTable = new char[]{};
            seedLong2 = -259611878480085020L;
        }

        /**
         * Sets the step table decodeBytes reads when building helper names.
         */
        static void initBytes() {
            byteKey = new byte[]{};
            saltByte = 61;
        }

        /**
         * Same scheme as ApiClient.decodeString with seedLong as the key: transform the input,
         * rewrite each char after the four-char header through two cached reflected helpers, and
         * return the text after the header.
         */
        private static void decryptString(String encoded, int mode, Object[] out) {
            try {
                int state = (lastState + 109) % 128;
                stateCounter = state;
                Object source;
                if (encoded != null) {
                    state += 77;
                    lastState = state % 128;
                    if (state % 2 == 0) {
                        encoded.toCharArray();
                        throw null;
                    }
                    source = encoded.toCharArray();
                } else {
                    source = encoded;
                }
                char[] input = (char[]) source;
                CharCipher cipher = new CharCipher();
                char[] chars = CharCipher.transform(EndpointKeys.seedLong ^ 0x38869b755d6c1ba6L, input, mode);
                cipher.position = 4;
                while (true) {
                    int position = cipher.position;
                    if (position < chars.length) {
                        stateCounter = (lastState + 37) % 128;
                        int offset = cipher.offset = position - 4;
                        // Header chars at positions 0 to 3 are only read; each later char is XORed
                        // with the one at position % 4.
                        long mixed = chars[position] ^ chars[position % 4];
                        long offsetValue = offset;
                        long key = EndpointKeys.seedLong;
                        Map<Integer, Object> cache;
                        char decoded;
                        try {
                            Object[] args = new Object[3];
                            args[2] = key;
                            args[1] = offsetValue;
                            args[0] = mixed;
                            cache = ReflectionCache.cache;
                            // This cache key is shared with the other two string decoders, so a
                            // Method stored by any of them is reused here.
                            Object method = cache.get(-1895170189);
                            if (method == null) {
                                int classId = 1166 - Color.alpha(0);
                                int nameLength = android.os.Process.getGidForName("") + 19;
                                float complexToFloat = TypedValue.complexToFloat(0);
                                Class decoderClass = (Class) ReflectionCache.loadClass(classId, nameLength,
                                        (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                                byte zero = (byte) 0;
                                byte seed = (byte) zero;
                                Object[] nameOut = new Object[1];
                                // decodeBytes with count 0 yields a single char; the shift of 1
                                // sets its value, and no table entry is read.
                                decodeBytes(zero, seed, (byte) (seed + 1), nameOut);
                                String methodName = (String) nameOut[0];
                                Class[] parameterTypes = new Class[3];
                                Class<Long> longType = long.class;
                                parameterTypes[0] = longType;
                                parameterTypes[1] = longType;
                                parameterTypes[2] = longType;
                                method = decoderClass.getMethod(methodName, parameterTypes);
                                cache.put(-1895170189, method);
                            }
                            decoded = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                        chars[position] = decoded;
                        try {
                            Object[] args = new Object[2];
                            args[1] = cipher;
                            args[0] = cipher;
                            Object method = cache.get(1149586404);
                            if (method == null) {
                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                Class decoderClass = (Class) ReflectionCache.loadClass(835
                                        - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                        19 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                        (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 44773));
                                byte zero = (byte) 0;
                                byte seed = (byte) zero;
                                Object[] nameOut = new Object[1];
                                // The shift of 5 gives a different single-char name, for the
                                // helper that moves the position.
                                decodeBytes(zero, seed, (byte) (seed + 5), nameOut);
                                method = decoderClass.getMethod((String) nameOut[0], Object.class, Object.class);
                                cache.put(1149586404, method);
                            }
                            ((Method) method).invoke(null, args);
                            // The loop depends on this helper to move cipher.position forward,
                            // since nothing else here changes it after the start value.
                            continue;
                        } catch (Throwable thrown) {
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                    }
                    // Needs at least four chars; the header is not part of the result.
                    out[0] = new String(chars, 4, chars.length - 4);
                    return;
                }
            } catch (Throwable undeclared) {
                throw sneakyThrow(undeclared);
            }
        }

        /**
         * Works in two passes over a DecodeStateB whose index only a reflected helper advances.
         * The first pass takes one charTable entry per output char and turns it into a long
         * through two helpers, the second combining the mapped value with its position, seedLong2
         * and key; the second pass narrows each long to a char. The result has exactly length
         * chars, with no header.
         */
        private static void decryptLongs(int length, char key, int offset, Object[] out) {
            try {
                DecodeStateB state = new DecodeStateB();
                // Holds one long per output char between the two passes.
                long[] values = new long[length];
                // Both passes count with state.index, reset to 0 before each one.
                state.index = 0;
                stateCounter = (lastState + 17) % 128;
                while (true) {
                    int index = state.index;
                    if (index < length) {
                        int next = lastState + 117;
                        stateCounter = next % 128;
                        if (next % 2 != 0) {
                            char source = charTable[offset >>> index];
                            Map<Integer, Object> cache;
                            Long mapped;
                            try {
                                Object[] args = {(int) source};
                                cache = ReflectionCache.cache;
                                Object method = cache.get(-1596305679);
                                if (method == null) {
                                    int classId = View.getDefaultSize(0, 0) + 1026;
                                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                    Class decoderClass = (Class) ReflectionCache.loadClass(classId,
                                            (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)
                                            + 19, (char) (4203 - (byte) KeyEvent.getModifierMetaStateMask()));
                                    byte zero = (byte) 0;
                                    byte seed = (byte) zero;
                                    Object[] nameOut = new Object[1];
                                    decodeBytes(zero, seed, (byte) seed, nameOut);
                                    method = decoderClass.getMethod((String) nameOut[0], int.class);
                                    cache.put(-1596305679, method);
                                }
                                // The first helper maps the table char, passed as an int, to a
                                // Long; the discarded longValue call throws if that result is
                                // null.
                                mapped = (Long) ((Method) method).invoke(null, args);
                                mapped.longValue();
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            long position = state.index;
                            long longKey = EndpointKeys.seedLong2;
                            long longValue;
                            try {
                                Object[] args = new Object[4];
                                // Arguments follow the (long, long, long, int) signature looked up
                                // below: the mapped value, the current index, seedLong2 and the
                                // char key widened to int; reflection unboxes the Long and Integer
                                // values.
                                args[3] = (int) key;
                                args[2] = longKey;
                                args[1] = position;
                                args[0] = mapped;
                                Object method = cache.get(-748119529);
                                if (method == null) {
                                    int classId = ImageFormat.getBitsPerPixel(0) + 714;
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                    Class decoderClass = (Class) ReflectionCache.loadClass(classId,
                                            20 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                            (char) (17965 - (currentThreadTimeMillis < -1L ? -1
                                            : currentThreadTimeMillis == -1L ? 0 : 1)));
                                    byte zero = (byte) 0;
                                    // The starting value of this helper's name comes from the
                                    // length of byteKey, so changing that table changes which
                                    // method is looked up.
                                    byte shift = (byte) byteKey.length;
                                    Object[] nameOut = new Object[1];
                                    decodeBytes(zero, (byte) zero, shift, nameOut);
                                    String methodName = (String) nameOut[0];
                                    Class[] parameterTypes = new Class[4];
                                    Class<Long> longType = long.class;
                                    parameterTypes[0] = longType;
                                    parameterTypes[1] = longType;
                                    parameterTypes[2] = longType;
                                    parameterTypes[3] = int.class;
                                    method = decoderClass.getMethod(methodName, parameterTypes);
                                    cache.put(-748119529, method);
                                }
                                longValue = (Long) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            values[index] = longValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = cache.get(-651387255);
                                if (method == null) {
                                    int classId = (ViewConfiguration.getTapTimeout() >> 16) + 86;
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    Class decoderClass = (Class) ReflectionCache.loadClass(classId,
                                            19 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                            (char) TextUtils.getCapsMode("", 0, 0));
                                    byte zero = (byte) 0;
                                    byte seed = (byte) zero;
                                    Object[] nameOut = new Object[1];
                                    decodeBytes(zero, seed, (byte) (seed + 2), nameOut);
                                    method = decoderClass.getMethod((String) nameOut[0], Object.class, Object.class);
                                    cache.put(-651387255, method);
                                }
                                ((Method) method).invoke(null, args);
                                // The loop rereads state.index, which only the helper just called
                                // changes.
                                continue;
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                        }
                        // charTable is read at offset + index, so for length 3 and offset 10 this
                        // pass reads entries 10, 11 and 12 with positions 0, 1 and 2; an offset +
                        // length beyond the table throws ArrayIndexOutOfBoundsException and ends
                        // the static initializer.
                        char source = charTable[offset + index];
                        Map<Integer, Object> cache;
                        Long mapped;
                        try {
                            Object[] args = {(int) source};
                            cache = ReflectionCache.cache;
                            Object method = cache.get(-1596305679);
                            if (method == null) {
                                Class decoderClass = (Class) ReflectionCache.loadClass(1026 - (KeyEvent.getMaxKeyCode() >> 16),
                                        KeyEvent.keyCodeFromString("") + 20,
                                        (char) (4204 - TextUtils.getTrimmedLength("")));
                                byte zero = (byte) 0;
                                byte seed = (byte) zero;
                                Object[] nameOut = new Object[1];
                                decodeBytes(zero, seed, (byte) seed, nameOut);
                                method = decoderClass.getMethod((String) nameOut[0], int.class);
                                cache.put(-1596305679, method);
                            }
                            mapped = (Long) ((Method) method).invoke(null, args);
                            mapped.longValue();
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        long position = state.index;
                        long longKey = EndpointKeys.seedLong2;
                        long longValue;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) key;
                            args[2] = longKey;
                            args[1] = position;
                            args[0] = mapped;
                            Object method = cache.get(-748119529);
                            if (method == null) {
                                Class decoderClass = (Class) ReflectionCache.loadClass((ViewConfiguration.getPressedStateDuration() >> 16) + 713,
                                        18 - TextUtils.indexOf("", '0', 0),
                                        (char) (Drawable.resolveOpacity(0, 0) + 17964));
                                byte zero = (byte) 0;
                                byte shift = (byte) byteKey.length;
                                Object[] nameOut = new Object[1];
                                decodeBytes(zero, (byte) zero, shift, nameOut);
                                String methodName = (String) nameOut[0];
                                Class[] parameterTypes = new Class[4];
                                Class<Long> longType = long.class;
                                parameterTypes[0] = longType;
                                parameterTypes[1] = longType;
                                parameterTypes[2] = longType;
                                parameterTypes[3] = int.class;
                                method = decoderClass.getMethod(methodName, parameterTypes);
                                cache.put(-748119529, method);
                            }
                            longValue = (Long) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        values[index] = longValue;
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = cache.get(-651387255);
                            if (method == null) {
                                int classId = 86 - View.MeasureSpec.makeMeasureSpec(0, 0);
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                float minVolume = AudioTrack.getMinVolume();
                                Class decoderClass = (Class) ReflectionCache.loadClass(classId,
                                        19 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                        (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
                                byte zero = (byte) 0;
                                byte seed = (byte) zero;
                                Object[] nameOut = new Object[1];
                                decodeBytes(zero, seed, (byte) (seed + 2), nameOut);
                                method = decoderClass.getMethod((String) nameOut[0], Object.class, Object.class);
                                cache.put(-651387255, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    }
                    // Second pass: each long keeps only its low 16 bits as a char, and the same
                    // index helper moves the loop forward.
                    char[] chars = new char[length];
                    state.index = 0;
                    while (true) {
                        int current = state.index;
                        if (current < length) {
                            chars[current] = (char) (int) values[current];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Map<Integer, Object> cache = ReflectionCache.cache;
                                Object method = cache.get(-651387255);
                                if (method == null) {
                                    float distance = PointF.length(0.0F, 0.0F);
                                    Class decoderClass = (Class) ReflectionCache.loadClass((distance > 0.0F ? 1 : distance == 0.0F ? 0 : -1) + 86,
                                            ExpandableListView.getPackedPositionChild(0L) + 19,
                                            (char) KeyEvent.getDeadChar(0, 0));
                                    byte zero = (byte) 0;
                                    byte seed = (byte) zero;
                                    Object[] nameOut = new Object[1];
                                    decodeBytes(zero, seed, (byte) (seed + 2), nameOut);
                                    method = decoderClass.getMethod((String) nameOut[0], Object.class, Object.class);
                                    cache.put(-651387255, method);
                                }
                                ((Method) method).invoke(null, args);
                                continue;
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                        }
                        // Unlike the string decoders there is no header here, so every computed
                        // char is part of the result.
                        out[0] = new String(chars);
                        return;
                    }
                }
            } catch (Throwable undeclared) {
                throw sneakyThrow(undeclared);
            }
        }

        /**
         * Builds count * 3 + 1 bytes, the first from shift + 106 and each later one by adding the
         * next table entry; index rises before each read, so the first entry read is at 4 - start
         * * 3. Every call in this class passes 0 for count, which gives a one-byte name and no
         * table reads, so there the shift argument alone picks the name. A negative count makes
         * the size negative and allocation throws.
         */
        private static void decodeBytes(short count, byte start, int shift, Object[] out) {
            int index = 3 - start * 3;
            byte[] table = EndpointKeys.byteKey;
            int value = shift + 106;
            int last = count * 3;
            byte[] bytes = new byte[last + 1];
            int position;
            // Taken only while byteKey is still null: the start value grows by the initial index.
            if (table == null) {
                position = 0;
                value = index + value;
            } else {
                position = 0;
            }
            while (true) {
                bytes[position] = (byte) value;
                int nextPosition = position + 1;
                index++;
                if (position == last) {
                    // Each byte becomes a char with high byte 0.
                    out[0] = new String(bytes, 0);
                    return;
                }
                byte delta = table[index];
                position = nextPosition;
                value = delta + value;
            }
        }

        /**
         * Behaves as ApiClient.sneakyThrow: rethrows the Throwable unchanged while letting the
         * decoders in this class write throw before the call.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
