/*
 * Checks the app's copies of library classes against the library classes themselves. Each test
 * covers one library: RxJava's count operator, Commons Math's Newton-form polynomial, Commons
 * Lang's Unicode unescaper, a fastjson field deserializer, an SLF4J event-recording logger, a
 * JavaFX observable list and an XML-RPC client. Each test gives the same input to the copy and to
 * the library class, then compares the outputs, events or thrown errors. The tests share no state,
 * and only the XML-RPC test starts a local HTTP server, which it stops in a finally block. Two
 * describe helpers turn logging events and list changes into strings, so a whole sequence compares
 * in one assertEquals.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.JavaBeanDeserializer;
import com.alibaba.fastjson.util.FieldInfo;
import com.alibaba.fastjson.util.JavaBeanInfo;
import com.mysql.fabric.xmlrpc.Client;
import com.mysql.fabric.xmlrpc.base.MethodCall;
import com.mysql.fabric.xmlrpc.base.Param;
import com.mysql.fabric.xmlrpc.base.Params;
import com.mysql.fabric.xmlrpc.base.Value;
import com.mysql.fabric.xmlrpc.exceptions.MySQLFabricException;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunctionNewtonForm;
import org.apache.commons.math3.exception.DimensionMismatchException;
import org.junit.Test;
import org.slf4j.event.EventRecordingLogger;
import org.slf4j.event.SubstituteLoggingEvent;
import org.slf4j.helpers.BasicMarkerFactory;
import org.slf4j.helpers.SubstituteLogger;

/**
 * The bundled library pieces that need no Android: each one does what its library's own class does.
 */
public class LibraryPiecesTest {

    @Test
    public void rxJavaObservableCountGivesWhatCountGives() {
        // Three items give one count, 3L, and assertResult also demands completion with no error.
        new ObservableCount<>(Observable.just(1, 2, 3)).test().assertResult(3L);
        Observable.just(1, 2, 3).count().test().assertResult(3L);

        IOException error = new IOException("broken");
        // An error after one item must pass straight through: the count emits nothing and the
        // observer sees that very IOException instance.
        new ObservableCount<>(Observable.just(1).concatWith(Observable.error(error))).test().assertNoValues().assertError(error);
        Observable.just(1).concatWith(Observable.<Integer>error(error)).count().test().assertNoValues().assertError(error);
    }

    @Test
    public void commonsMathNewtonPolynomialEqualsNewtonForm() {
        // Four coefficients need three centers. The value is a0 + a1(x-c0) + a2(x-c0)(x-c1) +
        // a3(x-c0)(x-c1)(x-c2). At x = 2 the factors are 2, 1 and -0.5, so the value is 1 + 4 + 6
        // + 0.5 = 11.5.
        double[] a = {1, 2, 3, -0.5};
        double[] c = {0, 1, 2.5};
        NewtonPolynomial mine = new NewtonPolynomial(a, c);
        PolynomialFunctionNewtonForm theirs = new PolynomialFunctionNewtonForm(a, c);
        // The points include a center, points between and outside the centers, and x = 10, where
        // the cubic term dominates.
        for (double x : new double[]{-2, 0, 0.7, 2, 10}) {
            assertEquals(theirs.value(x), mine.value(x), 1e-12);
        }
        try {
            // The coefficients must number one more than the centers, so two and two must make
            // construction throw DimensionMismatchException.
            new NewtonPolynomial(new double[]{1, 2}, new double[]{0, 1});
            fail("one coefficient too few");
        } catch (DimensionMismatchException expected) {
            // as PolynomialFunctionNewtonForm
        }
    }

    @Test
    public void commonsLangUnicodeUnescaperEqualsLibraryOne() {
        org.apache.commons.lang3.text.translate.UnicodeUnescaper theirs =
                new org.apache.commons.lang3.text.translate.UnicodeUnescaper();
        // The input covers each accepted escape form: plain, repeated u letters, uppercase hex
        // digits, and a plus sign after the u. The trailing \x is no escape and must be copied
        // unchanged.
        String in = "\\u0048i \\uuu00e9t\\u00E9 \\u+0041 plain \\x";
        assertEquals(theirs.translate(in), new UnicodeUnescaper().translate(in));
        // Fixing the expected text as well stops both sides from passing by agreeing on a wrong
        // result.
        assertEquals("Hi été A plain \\x", new UnicodeUnescaper().translate(in));
        try {
            // Only two hex digits follow the u, so the escape is incomplete and translate must
            // throw rather than copy it.
            new UnicodeUnescaper().translate("\\u12");
            fail("too few hex digits");
        } catch (IllegalArgumentException expected) {
            // as the library's
        }
    }

    public static class Item {
        public String name;
        public int size;
    }

    /**
     * The type variable T appears bare, as a List element and as a Map value, so each of these
     * field shapes must be resolved to Item.
     */
    public static class Box<T> {
        public T first;
        public List<T> all;
        public Map<String, T> byName;
        public double weight;
    }

    @Test
    public void fastjsonFieldDeserializerParsesAsTheDefaultOne() {
        // The overridden factory hands every field of every bean to the app's FieldDeserializer,
        // with the bean class taken from the bean info.
        ParserConfig config = new ParserConfig() {
            @Override
            public com.alibaba.fastjson.parser.deserializer.FieldDeserializer createFieldDeserializer(
                    ParserConfig mapping, JavaBeanInfo beanInfo, FieldInfo fieldInfo) {
                return new FieldDeserializer(mapping, beanInfo.clazz, fieldInfo);
            }
        };
        // With ASM off, fastjson builds the reflective JavaBeanDeserializer, which takes its field
        // deserializers from createFieldDeserializer; the cast in the assert below relies on that.
        config.setAsmEnable(false);
        // weight is null in the JSON while the field is a primitive double, so it must end up as
        // 0.0.
        String json = "{\"first\":{\"name\":\"a\",\"size\":1},\"all\":[{\"name\":\"b\",\"size\":2}],"
                + "\"byName\":{\"c\":{\"name\":\"c\",\"size\":3}},\"weight\":null}";
        // The anonymous subclass keeps Box<Item> as its generic supertype, which lets getType()
        // return the parameterized type rather than the raw Box.
        TypeReference<Box<Item>> type = new TypeReference<Box<Item>>() {
        };

        // Proves the override is in use, or both sides could pass with the default deserializer.
        assertTrue(((JavaBeanDeserializer) config.getDeserializer(type.getType())).getFieldDeserializer("all") instanceof FieldDeserializer);
        Box<Item> mine = JSON.parseObject(json, type.getType(), config);
        Box<Item> theirs = JSON.parseObject(json, type.getType(), new ParserConfig());
        // Box and Item define no equals, so the beans are compared through their JSON text.
        assertEquals(JSON.toJSONString(theirs), JSON.toJSONString(mine));
        // the type variable was resolved: the values are Items, not JSON objects
        assertEquals(2, mine.all.get(0).size);
        assertEquals("c", mine.byName.get("c").name);
        assertEquals(0.0, mine.weight, 0);
    }

    @Test
    public void slf4jContextLoggerRecordsTheEventsOfEventRecordingLogger() {
        Queue<SubstituteLoggingEvent> mine = new LinkedList<>();
        Queue<SubstituteLoggingEvent> theirs = new LinkedList<>();
        // Each logger wraps a SubstituteLogger named app and records into its own queue, so the
        // queues can be compared event by event.
        ContextLogger a = new ContextLogger(new SubstituteLogger("app", mine, false), mine);
        EventRecordingLogger b = new EventRecordingLogger(new SubstituteLogger("app", theirs, false), theirs);
        IllegalStateException boom = new IllegalStateException("boom");
        org.slf4j.Marker marker = new BasicMarkerFactory().getMarker("BLE");
        // The same five calls cover a plain message, two arguments, a throwable, a marker and
        // three arguments, at all five levels.
        for (org.slf4j.Logger log : Arrays.<org.slf4j.Logger>asList(a, b)) {
            log.info("started");
            log.warn("battery {} at {}", 12, "20:00");
            log.error("failed", boom);
            log.debug(marker, "frame {}", 7);
            log.trace("ticks {} {} {}", 1, 2, 3);
        }
        assertEquals(describe(theirs), describe(mine));
        // The comparison above would also pass with both queues empty; five events prove that none
        // was dropped.
        assertEquals(5, mine.size());
    }

    /**
     * Writes each event as one line holding level, logger name, message, arguments, throwable,
     * markers, thread name and the wrapped logger's name, so a difference in any of these fails.
     */
    private static List<String> describe(Queue<SubstituteLoggingEvent> events) {
        List<String> out = new ArrayList<>();
        for (SubstituteLoggingEvent e : events) {
            out.add(e.getLevel() + "|" + e.getLoggerName() + "|" + e.getMessage() + "|" + Arrays.toString(e.getArgumentArray())
                    + "|" + e.getThrowable() + "|" + e.getMarkers() + "|" + e.getThreadName() + "|" + e.getLogger().getName());
        }
        return out;
    }

    @Test
    public void javafxSortableListFiresTheChangesOfAnObservableArrayList() {
        SortableList<String> mine = new SortableList<>(new ArrayList<>());
        ObservableList<String> theirs = FXCollections.observableArrayList();
        List<String> mineChanges = new ArrayList<>();
        List<String> theirChanges = new ArrayList<>();
        mine.addListener((ListChangeListener<String>) c -> mineChanges.add(describe(c)));
        theirs.addListener((ListChangeListener<String>) c -> theirChanges.add(describe(c)));

        // Both lists run the same add, two sorts, removal, set and clear, and each listener
        // records what it is told.
        for (ObservableList<String> list : Arrays.<ObservableList<String>>asList(mine, theirs)) {
            list.addAll("pear", "apple", "fig", "kiwi");
            FXCollections.sort(list);
            list.sort(Comparator.reverseOrder());
            list.removeAll(Arrays.asList("fig", "pear"));
            list.set(0, "lime");
            list.clear();
        }
        assertEquals(theirChanges, mineChanges);
        // The natural sort turns [pear, apple, fig, kiwi] into [apple, fig, kiwi, pear].
        // getPermutation gives each old index its new one: pear 0 to 3, apple 1 to 0, fig 2 to 1,
        // kiwi 3 to 2.
        assertEquals("perm 0-4 [3, 0, 1, 2]", mineChanges.get(1));
        assertTrue(mine.isEmpty());
    }

    /**
     * Walks every sub-change with next(). A permutation is written as its range and new indexes,
     * with no separator; any other change is written as its position, removed and added items and
     * a semicolon.
     */
    private static String describe(ListChangeListener.Change<? extends String> c) {
        StringBuilder s = new StringBuilder();
        while (c.next()) {
            if (c.wasPermutated()) {
                // getTo() is exclusive, so the array has one slot per permuted position.
                int[] p = new int[c.getTo() - c.getFrom()];
                for (int i = c.getFrom(); i < c.getTo(); i++) {
                    p[i - c.getFrom()] = c.getPermutation(i);
                }
                s.append("perm ").append(c.getFrom()).append('-').append(c.getTo()).append(' ').append(Arrays.toString(p));
            } else {
                s.append("at ").append(c.getFrom()).append(" removed ").append(c.getRemoved())
                        .append(" added ").append(c.getAddedSubList()).append("; ");
            }
        }
        return s.toString();
    }

    @Test
    public void mysqlXmlRpcClientAnswersAsFabricClient() throws Exception {
        // The handler runs on the server's own thread, so its records go into a thread-safe list.
        List<String> requests = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back from getAddress().
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A request is recorded as its User-Agent header, its X-Test header and its body, so
            // the two clients' requests compare exactly.
            requests.add(exchange.getRequestHeaders().getFirst("User-Agent") + " "
                    + exchange.getRequestHeaders().getFirst("X-Test") + " " + body);
            // A body naming dump.fail gets a fault with code 4; any other call gets an array of a
            // string and an int.
            String answer = body.contains("dump.fail")
                    ? "<methodResponse><fault><value><struct><member><name>faultCode</name><value><int>4</int></value>"
                    + "</member><member><name>faultString</name><value><string>no such group</string></value></member>"
                    + "</struct></value></fault></methodResponse>"
                    : "<methodResponse><params><param><value><array><data><value><string>group1</string></value>"
                    + "<value><int>3306</int></value></data></array></value></param></params></methodResponse>";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        http.start();
        try {
            String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            XmlRpcClient mine = new XmlRpcClient(url);
            Client theirs = new Client(url);
            mine.setHeader("X-Test", "1");
            theirs.setHeader("X-Test", "1");

            MethodCall call = call("dump.servers", "group1");
            // Arguments evaluate left to right, so the library client's request is recorded first
            // and the app's second.
            assertEquals(theirs.execute(call).toString(), mine.execute(call).toString());
            assertTrue(mine.execute(call).toString().contains("group1"));
            assertEquals(requests.get(0), requests.get(1));
            // The request must start with the expected User-Agent followed by the X-Test value 1,
            // which shows that the set header was sent.
            assertTrue(requests.get(0), requests.get(0).startsWith("MySQL XML-RPC 1 ") && requests.get(0).contains("dump.servers"));

            MethodCall failing = call("dump.fail", "x");
            String theirMessage = null;
            // The library client's fault message is kept so that the app client's exception can be
            // checked against it.
            try {
                theirs.execute(failing);
            } catch (MySQLFabricException e) {
                theirMessage = e.getMessage();
            }
            try {
                mine.execute(failing);
                fail("a fault answer is thrown");
            } catch (MySQLFabricException e) {
                assertEquals(theirMessage, e.getMessage());
                // The error code must be the answer's faultCode, 4.
                assertEquals(4, e.getErrorCode());
            }
        } finally {
            // Stopping with no delay frees the port even when an assertion fails.
            http.stop(0);
        }
    }

    /**
     * Builds a call to the named method with one string parameter.
     */
    private static MethodCall call(String method, String arg) {
        MethodCall call = new MethodCall();
        call.setMethodName(method);
        Params params = new Params();
        params.addParam(new Param(new Value(arg)));
        call.setParams(params);
        return call;
    }
}
