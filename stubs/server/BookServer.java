// Stand-in for the app's own back end behind ConFigFile.Url_Main ("http://api.example:8781/AppServer/v3"): its *.htm endpoints (and tj.htm of Url_Statistic) on 127.0.0.1, seeded from data.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;

/**
 * The book server the app talks to: every answer is {"head":{"flag","desc"},"content":...} as the
 * app's threads parse it, flag "0" meaning success. The user of a request is the one whose login
 * "token" header comes with it (HttpConnent sends it), else the one of the "phone" parameter. Signs
 * are taken as sent. Start it, point the system property "reader.server" at url() before the app's
 * classes load, stop it at the end.
 */
public class BookServer {

	private static final long DAY = 24L * 3600 * 1000;

	// ---- the data, as data.json holds it ----
	static class Data {
		Version version;
		long singleBook;
		int freeDays;
		List<String> announcements, hotWords;
		Map<String, List<Long>> modules;
		JsonObject categories;
		List<Book> books;
		List<User> users;
		List<Comment> comments;
		List<Letter> letters;
		List<SysMsg> systemMsgs;
		List<JsonObject> signLog;
	}

	static class Version {
		int code;
		String name, md5;
	}

	static class Book {
		long id, outerBookId, sumClick, sales, searchNum;
		String bookName, penName, typeName, tagId, kind, sex, intro, recText;
		int writingStatus, isCharge, recomSum, monthlySum, moneySum;
		boolean vipFree, freeLimit;
		List<Chapter> chapters;
		/** The share of the book's counts that fell in the last day (d), week (w) and month (m). */
		Map<String, Double> recent;
	}

	static class Chapter {
		long id;
		String title, date, text;
		int price;
	}

	static class User {
		long id, vipUntil;
		String phone, password, nickName, gender, email = "", party, namePath, relPhone;
		int balance, tickets, integral;
		boolean vipAutoBuy, relevance;
		List<Long> follows = new ArrayList<Long>(), rack = new ArrayList<Long>(), bought = new ArrayList<Long>();
		List<String> signDays = new ArrayList<String>();
		List<JsonObject> payLog = new ArrayList<JsonObject>(), ticketLog = new ArrayList<JsonObject>(), readLog = new ArrayList<JsonObject>();
	}

	static class Comment {
		long id, bookId, userId, parentId, atUserId;
		String text, time;
		int praise, isTop, isEssence;
		boolean read;
	}

	static class Letter {
		long from, to, time;
		String msg;
		boolean read;
	}

	static class SysMsg {
		long id, msgId, userId;
		String title, msg, time;
		boolean read;
	}

	/** One request: its parameters (query and form), the exchange and the user it comes from. */
	static class Req {
		HttpExchange ex;
		Map<String, String> p;
		User u;

		String p(String key) {
			return p.get(key);
		}

		int i(String key, int def) {
			try {
				return Integer.parseInt(p.get(key).trim());
			} catch (Exception e) {
				return def;
			}
		}

		long l(String key) {
			try {
				return Long.parseLong(p.get(key).trim());
			} catch (Exception e) {
				return -1;
			}
		}
	}

	private final File dir;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<String, Function<Req, Object>> routes = new HashMap<String, Function<Req, Object>>();
	private HttpServer http;
	private byte[] png;
	private Data d;
	private long started, nextId;
	private final Map<String, Long> tokens = new HashMap<String, Long>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Set<String> praises = new HashSet<String>();
	private final Map<String, Integer> words = new LinkedHashMap<String, Integer>();
	private final Map<String, Integer> videoClicks = new HashMap<String, Integer>();
	private final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	private final Random random = new Random();

	/** Data from stubs/server in the working directory (the project folder). */
	public BookServer() {
		this(new File("stubs/server"));
	}

	public BookServer(File dir) {
		this.dir = dir;
		// start and book city
		routes.put("/start.htm", this::start);
		routes.put("/init.htm", this::init);
		routes.put("/chkVersion.htm", this::chkVersion);
		routes.put("/index.htm", this::index);
		routes.put("/mx/original.htm", this::original);
		routes.put("/publish.htm", this::publish);
		routes.put("/mx/more.htm", this::more);
		routes.put("/moreNewestBooks.htm", this::moreNewestBooks);
		routes.put("/vipFreeBooks.htm", this::vipFreeBooks);
		routes.put("/ranking.htm", this::ranking);
		routes.put("/mx/ranking.htm", this::mxRanking);
		for (String t : new String[] { "p", "c", "s", "hs" })
			routes.put("/mx/ranking/" + t + ".htm", this::mxRankingList);
		routes.put("/type.htm", this::type);
		routes.put("/type/books.htm", this::typeBooks);
		routes.put("/book/hotWords.htm", this::hotWords);
		routes.put("/book/search.htm", this::search);
		routes.put("/book/searchRecom.htm", this::searchRecom);
		// a book
		routes.put("/book/info.htm", this::info);
		routes.put("/book/catalog.htm", this::catalog);
		routes.put("/book/content.htm", this::content);
		routes.put("/isPay.htm", this::isPay);
		routes.put("/book/rep.htm", this::rep);
		routes.put("/book/sbcc.htm", this::sbcc);
		routes.put("/book/comment/list.htm", this::commentList);
		routes.put("/book/comment/add.htm", this::commentAdd);
		routes.put("/book/comment/praise.htm", this::commentPraise);
		routes.put("/book/praise.htm", this::bookPraise);
		routes.put("/book/rack.htm", this::rack);
		routes.put("/book/addToRack.htm", this::addToRack);
		routes.put("/book/deleteFromRack.htm", this::deleteFromRack);
		routes.put("/book/rackBookDate.htm", this::rackBookDate);
		routes.put("/book/awardMoney.htm", this::awardMoney);
		routes.put("/book/awardMonthly.htm", this::awardMonthly);
		routes.put("/book/announceAndMsg.htm", this::announceAndMsg);
		routes.put("/book/videoClick.htm", this::videoClick);
		routes.put("/book/readLog.htm", this::readLog);
		// account
		routes.put("/login.htm", this::login);
		routes.put("/register.htm", this::register);
		routes.put("/sendCheckCode.htm", this::sendCheckCode);
		routes.put("/updatepw.htm", this::updatepw);
		routes.put("/getfacility.htm", this::getfacility);
		routes.put("/associatedAccount.htm", this::associatedAccount);
		routes.put("/user/goRelevance.htm", this::goRelevance);
		routes.put("/balance.htm", this::balance);
		routes.put("/payLog.htm", this::payLog);
		routes.put("/addMonthly.htm", this::addMonthly);
		routes.put("/mm.htm", this::mm);
		routes.put("/buyvip.htm", this::buyvip);
		routes.put("/setVipAutoBuy.htm", this::setVipAutoBuy);
		routes.put("/goSignIn.htm", this::goSignIn);
		routes.put("/signIn.htm", this::signIn);
		routes.put("/grade.htm", this::grade);
		routes.put("/addFeedback.htm", this::addFeedback);
		routes.put("/pay.htm", this::report);
		routes.put("/tj.htm", this::report);
		routes.put("/topup.htm", this::topup);
		routes.put("/user/toModifyUserPage.htm", this::modifyUserPage);
		// people and messages
		routes.put("/userHomePage.htm", this::userHomePage);
		routes.put("/addfollow.htm", this::addfollow);
		routes.put("/msgCenter.htm", this::msgCenter);
		routes.put("/updateReadStatus.htm", this::updateReadStatus);
		routes.put("/deleteLetter.htm", this::deleteLetter);
		routes.put("/getChatList.htm", this::getChatList);
		routes.put("/sendChatMsg.htm", this::sendChatMsg);
	}

	/** Loads data.json and listens on 127.0.0.1 at a free port. */
	public synchronized void start() throws IOException {
		Reader in = new InputStreamReader(Files.newInputStream(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8);
		try {
			d = gson.fromJson(in, Data.class);
		} finally {
			in.close();
		}
		png = Files.readAllBytes(new File(dir, "placeholder.png").toPath());
		started = System.currentTimeMillis();
		nextId = 100;
		tokens.clear();
		codes.clear();
		praises.clear();
		words.clear();
		videoClicks.clear();
		feedbacks.clear();
		reports.clear();
		for (String w : d.hotWords)
			words.put(w, d.hotWords.size() - words.size());
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public synchronized void stop() {
		if (http != null)
			http.stop(0);
		http = null;
	}

	/** The base URL, e.g. http://127.0.0.1:41234, that Url_Main takes. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The check code last texted to a phone by /sendCheckCode.htm (what its SMS inbox shows). */
	public synchronized String sentCode(String phone) {
		return codes.get(phone);
	}

	/** What the server holds for the user of a phone, in data.json's form (null when none): what the app's screens sent. */
	public synchronized JsonObject userData(String phone) {
		User u = byPhone(phone);
		return u == null ? null : gson.toJsonTree(u).getAsJsonObject();
	}

	/** The feedback /addFeedback.htm kept, oldest first: each one's request parameters. */
	public synchronized List<Map<String, String>> feedbacks() {
		return new ArrayList<Map<String, String>>(feedbacks);
	}

	/** Start command: runs until killed and prints the URL to give as -Dreader.server. */
	public static void main(String[] args) throws IOException {
		BookServer s = args.length > 0 ? new BookServer(new File(args[0])) : new BookServer();
		s.start();
		System.out.println("reader.server=" + s.url());
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", png);
				return;
			}
			File apk = new File(dir, new File(path).getName());
			if (path.startsWith("/apk/") && apk.isFile()) {
				send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
				return;
			}
			Function<Req, Object> h = routes.get(path);
			if (h == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Req r = new Req();
			r.ex = ex;
			r.p = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), r.p);
			if ("POST".equals(ex.getRequestMethod()))
				parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), r.p);
			Object out;
			synchronized (this) {
				r.u = user(r);
				out = h.apply(r);
			}
			if (out == NOT_MODIFIED) {
				ex.sendResponseHeaders(304, -1);
				ex.close();
			} else if (out instanceof String)
				send(ex, 200, "text/html; charset=UTF-8", ((String) out).getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 200, "application/json; charset=UTF-8", gson.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void parse(String s, Map<String, String> into) throws IOException {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	// ---- answers ----

	private JsonObject answer(String flag, String desc, Object content) {
		JsonObject head = new JsonObject();
		head.addProperty("flag", flag);
		head.addProperty("desc", desc);
		JsonObject o = new JsonObject();
		o.add("head", head);
		if (content != null)
			o.add("content", tree(content));
		return o;
	}

	private JsonObject ok(Object content) {
		return answer("0", "成功", content);
	}

	private JsonObject fail(String desc) {
		return answer("1", desc, null);
	}

	private JsonElement tree(Object v) {
		return v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v);
	}

	/** obj("a", 1, "b", "x") is {"a":1,"b":"x"}. */
	private JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.add((String) kv[i], tree(kv[i + 1]));
		return o;
	}

	/** One page of a list, pageNo and pageSize from the request: pageNo, pageSize, totalNum, totalPage, result. */
	private <T> JsonObject page(Req r, List<T> all, int defSize, Function<T, JsonElement> f) {
		int size = Math.max(1, r.i("pageSize", defSize));
		int no = Math.max(1, r.i("pageNo", 1));
		JsonArray result = new JsonArray();
		for (int i = (no - 1) * size; i < Math.min(all.size(), no * size); i++)
			result.add(f.apply(all.get(i)));
		return obj("pageNo", no, "pageSize", size, "totalNum", all.size(), "totalPage", (all.size() + size - 1) / size, "result", result);
	}

	/** A book with the given fields, named as the app reads them. */
	private JsonObject card(Book b, String fields) {
		JsonObject o = new JsonObject();
		for (String f : fields.split(" "))
			o.add(f, tree(field(b, f)));
		return o;
	}

	private Object field(Book b, String f) {
		switch (f) {
		case "id":
		case "bookId":
			return b.id;
		case "bookName":
			return b.bookName;
		case "penName":
		case "authorName":
			return b.penName;
		case "coverName":
		case "coverPath":
			return url() + "/img/cover" + b.id + ".png";
		case "intro":
			return b.intro;
		case "sumClick":
		case "clickNum":
			return b.sumClick;
		case "outerBookId":
		case "ditchBookId":
			return b.outerBookId;
		case "typeName":
		case "bookTypeName":
		case "type":
			return b.typeName;
		case "chapterSize":
			return b.chapters.size();
		case "writingStatus":
			return b.writingStatus;
		case "isCharge":
			return b.isCharge;
		case "recText":
			return b.recText;
		case "sumWords":
			int n = 0;
			for (Chapter c : b.chapters)
				n += c.text.replace("\n", "").length();
			return n;
		default:
			throw new IllegalArgumentException(f);
		}
	}

	private JsonArray cards(List<Book> list, String fields) {
		JsonArray a = new JsonArray();
		for (Book b : list)
			a.add(card(b, fields));
		return a;
	}

	// ---- lookups ----

	private User user(Req r) {
		String token = r.ex.getRequestHeaders().getFirst("token");
		if (token != null && tokens.containsKey(token))
			return userById(tokens.get(token));
		return byPhone(r.p("phone"));
	}

	private User byPhone(String phone) {
		for (User u : d.users)
			if (phone != null && !phone.isEmpty() && phone.equals(u.phone))
				return u;
		return null;
	}

	private User userById(long id) {
		for (User u : d.users)
			if (u.id == id)
				return u;
		return null;
	}

	private Book book(long id) {
		for (Book b : d.books)
			if (b.id == id)
				return b;
		return null;
	}

	private Chapter chapter(Book b, long id) {
		if (b != null)
			for (Chapter c : b.chapters)
				if (c.id == id)
					return c;
		return null;
	}

	private Comment comment(long id) {
		for (Comment c : d.comments)
			if (c.id == id)
				return c;
		return null;
	}

	private List<Book> books(Predicate<Book> f) {
		List<Book> list = new ArrayList<Book>();
		for (Book b : d.books)
			if (f.test(b))
				list.add(b);
		return list;
	}

	private List<Book> sorted(Predicate<Book> f, ToLongFunction<Book> key) {
		List<Book> list = books(f);
		list.sort(Comparator.comparingLong(key).reversed());
		return list;
	}

	private List<Book> module(String name, String channel) {
		List<Book> list = new ArrayList<Book>();
		for (long id : d.modules.get(name)) {
			Book b = book(id);
			if (b != null && in(b, channel))
				list.add(b);
		}
		return list;
	}

	/** Channel "m"/"w": original books for men/women; "p": published books; anything else: all. */
	private static boolean in(Book b, String channel) {
		if ("p".equals(channel))
			return b.kind.equals("p");
		if ("m".equals(channel) || "w".equals(channel))
			return b.kind.equals("o") && b.sex.equals(channel);
		return true;
	}

	private static String lastDate(Book b) {
		return b.chapters.isEmpty() ? "" : b.chapters.get(b.chapters.size() - 1).date;
	}

	private List<Book> newest(Predicate<Book> f) {
		List<Book> list = books(f);
		list.sort(Comparator.comparing(BookServer::lastDate).reversed());
		return list;
	}

	private static <T> List<T> first(List<T> list, int n) {
		return list.subList(0, Math.min(n, list.size()));
	}

	private int shelves(Book b) {
		int n = 0;
		for (User u : d.users)
			if (u.rack.contains(b.id))
				n++;
		return n;
	}

	/** rankType / the ranking page's name: what the books are ordered by. */
	private ToLongFunction<Book> rankKey(String t) {
		switch (t == null ? "" : t) {
		case "dj":
		case "p":
			return b -> b.sumClick;
		case "ds":
			return b -> b.moneySum;
		case "yp":
			return b -> b.monthlySum;
		case "dz":
		case "c":
			return b -> b.recomSum;
		case "s":
			return b -> b.searchNum;
		case "ry":
			return b -> shelves(b);
		default: // cx, hs: sales
			return b -> b.sales;
		}
	}

	/** rankKey over a period ("type": d day, w week, m month; z or none: all time), the counts scaled by the book's share of that period. */
	private ToLongFunction<Book> rankKey(String t, String period) {
		ToLongFunction<Book> all = rankKey(t);
		return b -> {
			Double share = b.recent == null || period == null ? null : b.recent.get(period);
			return share == null ? all.applyAsLong(b) * 1000 : Math.round(all.applyAsLong(b) * 1000 * share);
		};
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	private String headImage(User u) {
		return u.namePath != null ? u.namePath : url() + "/img/head" + u.id + ".png";
	}

	private boolean vip(User u) {
		return u != null && u.vipUntil > System.currentTimeMillis();
	}

	private static int sex(User u) {
		return "男".equals(u.gender) ? 1 : 0;
	}

	/** The user or, without one, the device: who a praise is counted for. */
	private static String who(Req r) {
		return r.u != null ? "u" + r.u.id : "f" + r.p("facility");
	}

	private void pay(User u, String name, int money) {
		pay(u, 0, name, money);
	}

	/** One consumption record as CumsumptionListActivity reads it: bookName (what was bought), bookId (0 for none), date. */
	private void pay(User u, long bookId, String name, int money) {
		u.payLog.add(0, obj("bookName", name, "bookId", bookId, "money", money, "date", now("yyyy-MM-dd HH:mm")));
	}

	// ---- start and book city ----

	private Object start(Req r) {
		return ok(obj("imgUrl", url() + "/img/start.png"));
	}

	/** The single book of a one-book build (WelcomeActivity's BookCoverFragment). */
	private Object init(Req r) {
		return ok(card(book(d.singleBook), "bookId bookName coverName"));
	}

	private Object chkVersion(Req r) {
		if (r.i("versionCode", 0) >= d.version.code)
			return ok(obj("update", 0));
		return ok(obj("update", 1, "version", d.version.name, "md5", d.version.md5, "downloadUrl", url() + "/apk/reader-" + d.version.name + ".apk"));
	}

	private static final String NEWSY = "bookId bookName authorName sumClick sumWords chapterSize isCharge coverName intro outerBookId type writingStatus recText";

	/** The featured page, every list limited to the sexType channel when one is given. */
	private Object index(Req r) {
		String ch = r.p("sexType");
		return kept(r, ok(obj("announcements", d.announcements,
				"topBooks", cards(module("index.topBooks", ch), NEWSY),
				"hotBooks", cards(module("index.hotBooks", ch), NEWSY),
				"qlxsBooks", cards(module("index.qlxsBooks", ch), NEWSY),
				"freeBooksEndTime", started + d.freeDays * DAY,
				"freeBooks", cards(books(b -> b.freeLimit && in(b, ch)), NEWSY),
				"wbtjBooks", cards(sorted(b -> b.writingStatus == 1 && in(b, ch), b -> b.sales), NEWSY),
				"tasteBooks", cards(module("index.tasteBooks", ch), NEWSY),
				"cxbBooks", cards(first(sorted(b -> in(b, ch), b -> b.sales), 5), NEWSY),
				"vipFreeBooks", cards(books(b -> b.vipFree && in(b, ch)), NEWSY),
				"newestBooks", page(r, newest(b -> in(b, ch)), 3, b -> card(b, NEWSY)).get("result"))));
	}

	private static final Object NOT_MODIFIED = new Object();
	/** The pages the app keeps a copy of, by request URI: the answer last given and since when (whole seconds). */
	private final Map<String, String> keptPages = new HashMap<String, String>();
	private final Map<String, Long> keptSince = new HashMap<String, Long>();

	/** A kept page answers with Last-Modified, when its answer last changed; If-Modified-Since not older than that gets 304 without a body. */
	private Object kept(Req r, JsonObject page) {
		String uri = r.ex.getRequestURI().toString(), body = gson.toJson(page);
		if (!body.equals(keptPages.put(uri, body)))
			keptSince.put(uri, System.currentTimeMillis() / 1000 * 1000);
		long since = keptSince.get(uri);
		java.time.format.DateTimeFormatter rfc = java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME;
		r.ex.getResponseHeaders().set("Last-Modified", rfc.format(java.time.Instant.ofEpochMilli(since).atZone(java.time.ZoneOffset.UTC)));
		String asked = r.ex.getRequestHeaders().getFirst("If-Modified-Since");
		if (asked != null && java.time.ZonedDateTime.parse(asked, rfc).toInstant().toEpochMilli() >= since)
			return NOT_MODIFIED;
		return page;
	}

	private Object moreNewestBooks(Req r) {
		String ch = r.p("sexType");
		return ok(page(r, newest(b -> in(b, ch)), 3, b -> card(b, NEWSY)));
	}

	private static final String TOP = "bookId coverPath", EDITOR = "bookId coverName bookName authorName sumClick outerBookId intro",
			CHANNEL = "bookId coverName bookName authorName intro typeName chapterSize writingStatus",
			STATUS = "bookId coverName typeName bookName authorName intro", NEWLY = "bookId coverName bookName authorName intro typeName outerBookId",
			BOTTOM = "bookId bookName intro";

	/** The original channel: top, editor's picks, men's and women's favourites, complete (wbjp) and serial (lzjp) picks, hot new books (hrxs), bottom. */
	private Object original(Req r) {
		return ok(obj("topModule", cards(module("original.top", null), TOP),
				"editorModule", cards(module("original.editor", null), EDITOR),
				"mChannelModule", cards(books(b -> in(b, "m")), CHANNEL),
				"wChannelModule", cards(books(b -> in(b, "w")), CHANNEL),
				"wbjpModule", cards(books(b -> b.kind.equals("o") && b.writingStatus == 1), STATUS),
				"lzjpModule", cards(books(b -> b.kind.equals("o") && b.writingStatus == 0), STATUS),
				"hrxsModule", cards(first(newest(b -> b.kind.equals("o")), 4), NEWLY),
				"bottomModule", cards(module("original.bottom", null), BOTTOM)));
	}

	/** The published channel: top, editor's picks, must-reads for men (nansbd) and women (nvsbd), selected works (mzjx), newest first (xssd), readings (pwjd), bottom. */
	private Object publish(Req r) {
		return ok(obj("topModule", cards(module("publish.top", null), TOP),
				"editorModule", cards(module("publish.editor", null), EDITOR),
				"nansbdModule", cards(books(b -> b.kind.equals("p") && b.sex.equals("m")), CHANNEL),
				"nvsbdModule", cards(books(b -> b.kind.equals("p") && b.sex.equals("w")), CHANNEL),
				"mzjxModule", cards(module("publish.mzjx", null), NEWLY),
				"xssdModule", cards(first(newest(b -> b.kind.equals("p")), 4), STATUS),
				"pwjdModule", cards(module("publish.pwjd", null), STATUS),
				"bottomModule", cards(module("publish.bottom", null), BOTTOM)));
	}

	/** mType: "om"/"ow" original books for men/women, "pm"/"pw" published ones. */
	private Object more(Req r) {
		String t = r.p("mType") == null ? "" : r.p("mType");
		List<Book> list = books(b -> t.length() == 2 && b.kind.equals(t.substring(0, 1)) && b.sex.equals(t.substring(1)));
		return ok(page(r, list, 6, b -> card(b, "bookId coverName bookName authorName sumClick intro")));
	}

	private Object vipFreeBooks(Req r) {
		return ok(obj("result", cards(books(b -> b.vipFree), "bookId coverName")));
	}

	private static final String RANKED = "id bookName penName intro coverName clickNum outerBookId";

	/** rankType orders all books (cx sales, dj clicks, ds rewards, yp monthly tickets, dz praise, ry shelves); without it sexType filters by sales; type is the period. */
	private Object ranking(Req r) {
		String rankType = r.p("rankType"), ch = rankType == null ? r.p("sexType") : null;
		return ok(page(r, sorted(b -> in(b, ch), rankKey(rankType, r.p("type"))), 10, b -> card(b, RANKED)));
	}

	private Object mxRanking(Req r) {
		JsonObject o = new JsonObject();
		String[][] modules = { { "mChannelModule", "m" }, { "wChannelModule", "w" }, { "publicationsModule", "p" } };
		for (String[] m : modules) {
			JsonArray a = new JsonArray();
			for (Book b : sorted(b -> in(b, m[1]), b -> b.sales)) {
				JsonObject c = card(b, "id bookName coverName penName");
				c.addProperty("orderNum", a.size() + 1);
				a.add(c);
			}
			o.add(m[0], a);
		}
		return ok(o);
	}

	/** /mx/ranking/{hs,p,c,s}.htm: hot sales, popularity, good reviews, hot search of a channel over the period "type". */
	private Object mxRankingList(Req r) {
		String path = r.ex.getRequestURI().getPath();
		String t = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
		return ok(page(r, sorted(b -> in(b, r.p("sexType")), rankKey(t, r.p("type"))), 10, b -> card(b, RANKED)));
	}

	private Object type(Req r) {
		return ok(d.categories);
	}

	private Object typeBooks(Req r) {
		String tag = r.p("tagId");
		return ok(page(r, books(b -> b.tagId.equals(tag)), 5, b -> card(b, "id coverName bookName penName sumClick intro")));
	}

	private Object hotWords(Req r) {
		List<String> list = new ArrayList<String>(words.keySet());
		list.sort(Comparator.comparing((String w) -> words.get(w)).reversed());
		JsonArray a = new JsonArray();
		for (String w : first(list, 10))
			a.add(obj("hotWords", w));
		return ok(obj("hotWordsList", a));
	}

	private static final String RECOM = "id writingStatus bookName bookTypeName penName coverName intro";

	/** Matches name, author, type and intro; a first page with hits counts the search for the books and the word. */
	private Object search(Req r) {
		String key = r.p("keyword") == null ? "" : r.p("keyword").trim().toLowerCase(Locale.ROOT);
		List<Book> hits = key.isEmpty() ? new ArrayList<Book>() : books(b -> (b.bookName + " " + b.penName + " " + b.typeName + " " + b.intro).toLowerCase(Locale.ROOT).contains(key));
		if (!hits.isEmpty() && r.i("pageNo", 1) == 1) {
			for (Book b : hits)
				b.searchNum++;
			words.merge(key, 1, Integer::sum);
		}
		JsonObject content = page(r, hits, 6, b -> card(b, "id coverName bookName penName sumClick intro"));
		if (hits.isEmpty())
			content.add("bakResult", cards(hotSearched(), RECOM));
		return ok(content);
	}

	private List<Book> hotSearched() {
		return first(sorted(b -> true, b -> b.searchNum), 4);
	}

	private Object searchRecom(Req r) {
		return ok(obj("result", cards(hotSearched(), RECOM)));
	}

	// ---- a book ----

	/** Paid for by this user: a charged chapter that is not free for the time being nor for a VIP. */
	private boolean userCharge(User u, Book b, Chapter c) {
		boolean freeNow = b.freeLimit && System.currentTimeMillis() < started + d.freeDays * DAY;
		return b.isCharge == 1 && c.price > 0 && !freeNow && !(b.vipFree && vip(u));
	}

	private boolean gained(User u, Book b, Chapter c) {
		return !userCharge(u, b, c) || (u != null && u.bought.contains(c.id));
	}

	private JsonObject chapterCard(User u, Book b, Chapter c) {
		return obj("chapterId", c.id, "chapterTitle", c.title, "isUserCharge", userCharge(u, b, c) ? 1 : 0, "isGain", gained(u, b, c) ? 1 : 0,
				"isContent", c.text == null || c.text.isEmpty() ? 0 : 1, "price", c.price, "createDt", c.date);
	}

	private List<Comment> topComments(long bookId) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : d.comments)
			if (c.bookId == bookId && c.parentId == 0)
				list.add(c);
		list.sort(Comparator.comparingInt((Comment c) -> c.isTop).thenComparing(c -> c.time).reversed());
		return list;
	}

	private List<Comment> replies(long commentId) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : d.comments)
			if (c.parentId == commentId)
				list.add(c);
		return list;
	}

	private JsonObject commentJson(Comment c, boolean reply) {
		User u = userById(c.userId);
		JsonObject o = obj("id", c.id, "userId", c.userId, "userName", u.nickName, "userSex", sex(u), "headImagePath", headImage(u), "isVip", vip(u) ? 1 : 0,
				"comtText", c.text, "comtTime", c.time, "praise", c.praise, "commentNum", replies(c.id).size(), "isTop", c.isTop, "isEssence", c.isEssence);
		if (reply) {
			User at = userById(c.atUserId);
			o.addProperty("atUserName", at == null ? "" : at.nickName);
		}
		return o;
	}

	private Object info(Req r) {
		Book b = book(r.l("bookId"));
		if (b == null)
			return fail("书籍不存在");
		b.sumClick++;
		JsonObject o = card(b, "id ditchBookId bookName chapterSize writingStatus coverName bookTypeName sumClick penName sumWords isCharge intro");
		int price = 0;
		for (Chapter c : b.chapters)
			price = Math.max(price, c.price);
		o.addProperty("chapterPrice", b.isCharge == 0 || price == 0 ? "免费" : price + "梦想币/章");
		o.addProperty("source", 0);
		if (!b.chapters.isEmpty())
			o.add("firstChapter", chapterCard(r.u, b, b.chapters.get(0)));
		JsonArray newest = new JsonArray();
		for (int i = b.chapters.size() - 1; i >= Math.max(0, b.chapters.size() - 3); i--)
			newest.add(chapterCard(r.u, b, b.chapters.get(i)));
		o.add("newChapters", newest);
		List<Book> recom = sorted(x -> x != b && x.kind.equals(b.kind) && x.sex.equals(b.sex), x -> x.sales);
		o.add("recomBooks", cards(first(recom, 4), "id bookName coverName"));
		o.addProperty("recomSum", b.recomSum);
		o.addProperty("monthlySum", b.monthlySum);
		o.addProperty("moneySum", b.moneySum);
		List<Comment> comments = topComments(b.id);
		o.addProperty("bookCommentNum", comments.size());
		JsonArray first = new JsonArray();
		for (Comment c : first(comments, 3))
			first.add(commentJson(c, false));
		o.add("bookComments", first);
		return ok(o);
	}

	private Object catalog(Req r) {
		Book b = book(r.l("bookId"));
		if (b == null)
			return fail("书籍不存在");
		return ok(page(r, b.chapters, 10000, c -> chapterCard(r.u, b, c)));
	}

	/**
	 * A chapter's text. A paid chapter not yet bought answers flag "4" without a user (login
	 * expected), "2" without needPay=1 (pay expected), "-3" when the balance is short (recharge
	 * needed); with needPay=1 the price comes off the balance and the chapter stays bought. isPay
	 * "1": the chapter is still to be paid.
	 */
	private Object content(Req r) {
		Book b = book(r.l("bookId"));
		Chapter c = chapter(b, r.l("chapterId"));
		if (c == null)
			return fail("章节不存在");
		User u = r.u;
		if (!gained(u, b, c)) {
			if (u == null)
				return answer("4", "该章节为付费章节,需登录后继续阅读", null);
			if (!"1".equals(r.p("needPay")))
				return answer("2", "该章节需要付费", null);
			if (u.balance < c.price)
				return answer("-3", "梦想币余额不足,请充值", null);
			u.balance -= c.price;
			u.bought.add(c.id);
			b.sales++;
			pay(u, b.id, "《" + b.bookName + "》" + c.title, c.price);
		}
		if (u != null) {
			u.readLog.removeIf(o -> o.get("bookId").getAsLong() == b.id);
			u.readLog.add(0, obj("bookId", b.id, "bookName", b.bookName, "date", now("yyyy-MM-dd")));
		}
		int i = b.chapters.indexOf(c);
		return ok(obj("preChapterId", i > 0 ? b.chapters.get(i - 1).id : 0, "nextChapterId", i < b.chapters.size() - 1 ? b.chapters.get(i + 1).id : 0,
				"repChapterId", c.id, "repBookId", b.outerBookId, "isPay", gained(u, b, c) ? 0 : 1,
				"isHasContent", c.text == null || c.text.isEmpty() ? 0 : 1, "chapterContent", c.text == null ? "" : c.text.replace("\n", "<br/>")));
	}

	/** What reading a chapter costs this user (PayInfo): neverRead until the first chapter of the book is bought. */
	private Object isPay(Req r) {
		Book b = book(r.l("bookId"));
		Chapter c = chapter(b, r.l("chapterId"));
		if (c == null)
			return fail("章节不存在");
		if (r.u == null)
			return answer("4", "请先登录", null);
		boolean boughtInBook = false;
		for (Chapter x : b.chapters)
			boughtInBook |= r.u.bought.contains(x.id);
		return ok(obj("price", c.price, "chargePrice", userCharge(r.u, b, c) ? c.price : 0, "priceFlag", "chapter", "balance", r.u.balance,
				"neverRead", !boughtInBook, "chapterPaid", r.u.bought.contains(c.id), "condFree", !userCharge(r.u, b, c)));
	}

	private Object rep(Req r) {
		Book b = book(r.l("bookId"));
		Chapter c = chapter(b, r.l("chapterId"));
		if (c == null)
			return fail("章节不存在");
		return ok(obj("repChapterId", c.id, "repBookId", b.outerBookId));
	}

	/** A chapter's text sent up by the app; kept where the server had none. */
	private Object sbcc(Req r) {
		long id = r.l("chapterId");
		for (Book b : d.books) {
			Chapter c = chapter(b, id);
			if (c != null && (c.text == null || c.text.isEmpty()) && r.p("content") != null)
				c.text = r.p("content");
		}
		return ok(null);
	}

	/** type 2: replies to comment id; otherwise the book's comments (id or bookId), top ones first. */
	private Object commentList(Req r) {
		if ("2".equals(r.p("type")))
			return ok(page(r, replies(r.l("id")), 3, c -> commentJson(c, true)));
		long bookId = r.p("id") != null ? r.l("id") : r.l("bookId");
		return ok(page(r, topComments(bookId), 3, c -> commentJson(c, false)));
	}

	private Object commentAdd(Req r) {
		if (r.u == null)
			return fail("请先登录再评论");
		String text = r.p("text") == null ? "" : r.p("text").trim();
		if (text.isEmpty())
			return fail("评论内容不能为空");
		if (book(r.l("bookId")) == null)
			return fail("书籍不存在");
		Comment c = new Comment();
		c.id = nextId++;
		c.bookId = r.l("bookId");
		c.userId = r.u.id;
		c.text = text;
		c.time = now("yyyy-MM-dd HH:mm");
		Comment parent = r.p("commentId") == null ? null : comment(r.l("commentId"));
		if (parent != null) {
			c.parentId = parent.id;
			c.atUserId = Math.max(0, r.l("atUserId")); // the one picked among the replies, 0 for the comment itself
		}
		d.comments.add(c);
		return ok(null);
	}

	/** A praise counts once a day per user (or device); type -1 takes it back. */
	private Object commentPraise(Req r) {
		Comment c = comment(r.l("commentId"));
		if (c == null)
			return fail("评论不存在");
		String key = "c" + c.id + who(r) + now("yyyyMMdd");
		if ("-1".equals(r.p("type"))) {
			if (praises.remove(key))
				c.praise--;
			return ok(null);
		}
		if (!praises.add(key))
			return fail("已经点过赞了");
		c.praise++;
		return ok(null);
	}

	private Object bookPraise(Req r) {
		Book b = book(r.l("bookId"));
		if (b == null)
			return fail("书籍不存在");
		if (!praises.add("b" + b.id + who(r) + now("yyyyMMdd")))
			return fail("今天已经点过赞了");
		b.recomSum++;
		return ok(null);
	}

	private JsonObject rackCard(Book b) {
		JsonObject o = card(b, "id bookId bookName penName authorName coverName chapterSize writingStatus outerBookId");
		o.addProperty("source", 0);
		o.addProperty("lastChapter", b.chapters.isEmpty() ? "" : b.chapters.get(b.chapters.size() - 1).title);
		o.addProperty("updateTime", lastDate(b));
		return o;
	}

	private Object rack(Req r) {
		if (r.u == null)
			return fail("请先登录");
		JsonArray a = new JsonArray();
		for (long id : r.u.rack)
			a.add(rackCard(book(id)));
		return ok(obj("result", a));
	}

	private List<Book> bookIds(Req r) {
		List<Book> list = new ArrayList<Book>();
		for (String s : (r.p("bookIds") == null ? "" : r.p("bookIds")).split(",")) {
			try {
				Book b = book(Long.parseLong(s.trim()));
				if (b != null)
					list.add(b);
			} catch (NumberFormatException e) {
				// not a book id
			}
		}
		return list;
	}

	private Object addToRack(Req r) {
		if (r.u == null)
			return fail("请先登录");
		for (Book b : bookIds(r))
			if (!r.u.rack.contains(b.id))
				r.u.rack.add(0, b.id);
		return ok(null);
	}

	private Object deleteFromRack(Req r) {
		if (r.u == null)
			return fail("请先登录");
		for (Book b : bookIds(r))
			r.u.rack.remove(b.id);
		return ok(null);
	}

	/** The state (chapters, last chapter, update date) of the books asked for. */
	private Object rackBookDate(Req r) {
		JsonArray a = new JsonArray();
		for (Book b : bookIds(r))
			a.add(rackCard(b));
		return ok(obj("result", a));
	}

	private Object awardMoney(Req r) {
		Book b = book(r.l("bookId"));
		int money = r.i("rewardMoney", 0) * Math.max(1, r.i("rewardNum", 1));
		if (r.u == null)
			return fail("请先登录");
		if (b == null || money <= 0)
			return fail("打赏失败");
		if (r.u.balance < money)
			return fail("梦想币余额不足");
		r.u.balance -= money;
		b.moneySum += money;
		pay(r.u, b.id, "打赏《" + b.bookName + "》", money);
		return ok(null);
	}

	private Object awardMonthly(Req r) {
		Book b = book(r.l("bookId"));
		int n = r.i("rewardMonthly", 0);
		if (r.u == null)
			return fail("请先登录");
		if (b == null || n <= 0)
			return fail("投票失败");
		if (r.u.tickets < n)
			return fail("月票不足");
		r.u.tickets -= n;
		b.monthlySum += n;
		r.u.ticketLog.add(0, obj("bookid", b.id, "bookName", b.bookName, "monthly", n, "addtime", now("yyyy-MM-dd HH:mm")));
		return ok(null);
	}

	/** The announcements and how many messages the user has not read. */
	private Object announceAndMsg(Req r) {
		int unread = 0;
		if (r.u != null) {
			for (SysMsg m : d.systemMsgs)
				if (m.userId == r.u.id && !m.read)
					unread++;
			for (Letter l : d.letters)
				if (l.to == r.u.id && !l.read)
					unread++;
		}
		return ok(obj("announcements", d.announcements, "msgNum", unread));
	}

	private Object videoClick(Req r) {
		String video = r.p("videoFileId") != null ? r.p("videoFileId") : r.p("bookId");
		return ok(obj("clickNum", videoClicks.merge(String.valueOf(video), 1, Integer::sum)));
	}

	private Object readLog(Req r) {
		if (r.u == null)
			return fail("请先登录");
		return ok(page(r, r.u.readLog, 10, o -> o));
	}

	// ---- account ----

	/** The account fields the login screens read; the "token" header logs the app in. */
	private Object loggedIn(Req r, User u) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, u.id);
		r.ex.getResponseHeaders().set("token", token);
		String phone = u.party == null ? u.phone : (u.relPhone == null ? "" : u.relPhone);
		return ok(obj("username", String.valueOf(u.id), "nickName", u.nickName, "gender", u.gender, "namePath", headImage(u),
				"balance", u.balance, "isRelevance", u.relevance ? 1 : 0, "phone", phone, "page", u.party != null && !u.relevance ? 3 : 1,
				"vipLevel", vip(u) ? 1 : 0));
	}

	private Object login(Req r) {
		User u = byPhone(r.p("phone"));
		if (u == null || u.party != null || !u.password.equals(r.p("password")))
			return fail("用户名或密码错误");
		return loggedIn(r, u);
	}

	private User newUser(String phone) {
		User u = new User();
		u.id = nextId++;
		u.phone = phone;
		u.nickName = "书友" + phone.substring(Math.max(0, phone.length() - 4));
		u.gender = "男";
		d.users.add(u);
		return u;
	}

	/** A phone and password make a new account (errorCode 101: already registered, 102: wrong check code); a party (qq, wx, sina) signs in its open id. */
	private Object register(Req r) {
		String phone = r.p("phone") == null ? "" : r.p("phone").trim();
		if (phone.isEmpty())
			return answer("1", "手机号不能为空", obj("errorCode", "100"));
		User u = byPhone(phone);
		if (r.p("party") != null) {
			if (u == null) {
				u = newUser(phone);
				u.party = r.p("party");
				u.nickName = r.p("nickName") != null ? r.p("nickName") : u.nickName;
				u.gender = "1".equals(r.p("sex")) ? "男" : "女";
				u.namePath = r.p("namePath");
			}
			return loggedIn(r, u);
		}
		if (u != null)
			return answer("1", "该账户已经注册", obj("errorCode", "101"));
		if (r.p("checkCode") != null && !r.p("checkCode").equals(codes.get(phone)))
			return answer("1", "验证码错误", obj("errorCode", "102"));
		if (r.p("password") == null || r.p("password").isEmpty())
			return answer("1", "密码不能为空", obj("errorCode", "100"));
		u = newUser(phone);
		u.password = r.p("password");
		codes.remove(phone);
		return loggedIn(r, u);
	}

	/** Texts a six-digit check code to the phone (kept for register and password reset; see sentCode). */
	private Object sendCheckCode(Req r) {
		String phone = r.p("phone");
		if (phone == null || phone.trim().isEmpty())
			return fail("手机号不能为空");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone.trim(), code);
		System.out.println("[BookServer] SMS to " + phone.trim() + ": " + code);
		return ok(null);
	}

	/** Password reset: phone, the check code it was texted and the new password. */
	private Object updatepw(Req r) {
		User u = byPhone(r.p("phone"));
		if (u == null || u.party != null)
			return fail("该手机号尚未注册");
		if (r.p("checkCode") == null || !r.p("checkCode").equals(codes.get(u.phone)))
			return fail("验证码错误");
		if (r.p("password") == null || r.p("password").isEmpty())
			return fail("密码不能为空");
		u.password = r.p("password");
		codes.remove(u.phone);
		return loggedIn(r, u);
	}

	/** Signs in again the account of a phone (or open id) already known. */
	private Object getfacility(Req r) {
		User u = byPhone(r.p("phone"));
		if (u == null)
			return fail("该账户尚未注册");
		return loggedIn(r, u);
	}

	/** Ties the signed-in account to a phone account, whose password must match. */
	private Object associatedAccount(Req r) {
		User phoneUser = byPhone(r.p("phone"));
		if (phoneUser == null || phoneUser.party != null || !phoneUser.password.equals(r.p("password")))
			return fail("手机号或密码错误");
		String token = r.ex.getRequestHeaders().getFirst("token");
		User u = token != null && tokens.containsKey(token) ? userById(tokens.get(token)) : null;
		if (u == null)
			return fail("请先登录");
		u.relevance = true;
		u.relPhone = phoneUser.phone;
		phoneUser.relevance = true;
		return ok(null);
	}

	private Object goRelevance(Req r) {
		if (r.u == null)
			return fail("请先登录");
		return ok(obj("isRelevance", r.u.relevance ? 1 : 0, "email", r.u.email, "phone", r.u.party == null ? r.u.phone : (r.u.relPhone == null ? "" : r.u.relPhone)));
	}

	private Object balance(Req r) {
		if (r.u == null)
			return fail("请先登录");
		return ok(obj("balance", r.u.balance, "mTicketNum", r.u.tickets));
	}

	private Object payLog(Req r) {
		if (r.u == null)
			return fail("请先登录");
		return ok(page(r, r.u.payLog, 10, o -> o));
	}

	/** Monthly tickets at 100 梦想币 each. */
	private Object addMonthly(Req r) {
		int n = r.i("monthlycount", 0);
		if (r.u == null)
			return fail("请先登录");
		if (n <= 0)
			return fail("请输入大于0的购买数量");
		if (r.u.balance < n * 100)
			return fail("梦想币余额不足");
		r.u.balance -= n * 100;
		r.u.tickets += n;
		pay(r.u, "购买月票" + n + "张", n * 100);
		return ok(null);
	}

	private Object mm(Req r) {
		if (r.u == null)
			return fail("请先登录");
		return ok(page(r, r.u.ticketLog, 10, o -> o));
	}

	/** VIP at 1000 梦想币 a month (num months, 30 days each). */
	private Object buyvip(Req r) {
		int n = r.i("num", 0);
		if (r.u == null)
			return fail("请先登录");
		if (n <= 0)
			return fail("购买失败");
		if (r.u.balance < n * 1000)
			return fail("梦想币余额不足");
		r.u.balance -= n * 1000;
		r.u.vipUntil = Math.max(System.currentTimeMillis(), r.u.vipUntil) + n * 30 * DAY;
		r.u.vipAutoBuy = "1".equals(r.p("vipAutoBuy"));
		pay(r.u, "开通VIP" + n + "个月", n * 1000);
		return ok(null);
	}

	private Object setVipAutoBuy(Req r) {
		if (r.u == null)
			return fail("请先登录");
		r.u.vipAutoBuy = "1".equals(r.p("vipAutoBuy"));
		return ok(null);
	}

	/** Days signed in a row up to today (or yesterday when today is not signed yet), within the 7-day round. */
	private int signRound(User u) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		boolean today = u.signDays.contains(now("yyyy-MM-dd"));
		long day = System.currentTimeMillis() - (today ? 0 : DAY);
		int streak = 0;
		while (u.signDays.contains(f.format(new Date(day - streak * DAY))))
			streak++;
		return today && streak > 0 && streak % 7 == 0 ? 7 : streak % 7;
	}

	private Object goSignIn(Req r) {
		if (r.u == null)
			return fail("请先登录");
		int n = signRound(r.u), missed = 0;
		// this week, 周一 … 周末: 1 signed, -1 missed in the past, 0 not yet
		int today = Integer.parseInt(now("u")) - 1;
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		JsonArray status = new JsonArray();
		for (int i = 0; i < 7; i++) {
			int s = r.u.signDays.contains(f.format(new Date(System.currentTimeMillis() + (i - today) * DAY))) ? 1 : i < today ? -1 : 0;
			missed += s == -1 ? 1 : 0;
			status.add(s);
		}
		JsonArray wins = new JsonArray();
		for (int i = d.signLog.size() - 1; i >= Math.max(0, d.signLog.size() - 10); i--)
			wins.add(d.signLog.get(i));
		return ok(obj("signInNum", n, "unSignInNum", missed, "isSign", r.u.signDays.contains(now("yyyy-MM-dd")) ? 1 : 0, "statusList", status, "signWinningInfo", wins));
	}

	/** Once a day: 10 梦想币 and 10 points; the 7th day in a row adds 3 days of VIP. */
	private Object signIn(Req r) {
		if (r.u == null)
			return fail("请先登录");
		if (r.u.signDays.contains(now("yyyy-MM-dd")))
			return fail("今天已经签到过了");
		r.u.signDays.add(now("yyyy-MM-dd"));
		int mxb = 10, vipDays = signRound(r.u) == 7 ? 3 : 0;
		r.u.balance += mxb;
		r.u.integral += 10;
		if (vipDays > 0)
			r.u.vipUntil = Math.max(System.currentTimeMillis(), r.u.vipUntil) + vipDays * DAY;
		d.signLog.add(obj("nickName", r.u.nickName, "mxb", mxb, "vipDays", vipDays));
		return ok(obj("mxb", mxb, "vipDays", vipDays));
	}

	/** A grade every 200 points. */
	private Object grade(Req r) {
		if (r.u == null)
			return fail("请先登录");
		int p = r.u.integral;
		return ok(obj("grade", p / 200 + 1, "integral", p, "integralProportion", p % 200 * 100 / 200, "upgradeIntegral", 200 - p % 200));
	}

	private Object addFeedback(Req r) {
		if (r.p("content") == null || r.p("content").trim().isEmpty())
			return fail("内容不能为空");
		feedbacks.add(new HashMap<String, String>(r.p));
		return ok(null);
	}

	/** Pay results (/pay.htm) and reading statistics (/tj.htm) are kept. */
	private Object report(Req r) {
		Map<String, String> m = new HashMap<String, String>(r.p);
		m.put("path", r.ex.getRequestURI().getPath());
		reports.add(m);
		return ok(null);
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/** The top-up web page: the balance and the offer; paying is the billing service's, whose stand-in answers unpaid, so a POSTed top-up is refused. */
	private Object topup(Req r) {
		if (r.u == null)
			return "<html><body><p>请先登录</p></body></html>";
		String done = "POST".equals(r.ex.getRequestMethod()) ? "<p>充值失败：未支付</p>" : "";
		return "<html><body>" + done + "<p>" + esc(r.u.nickName) + "，当前余额：" + r.u.balance + "梦想币</p>"
				+ "<form method=\"post\"><input type=\"hidden\" name=\"phone\" value=\"" + esc(r.u.phone) + "\"/>"
				+ "<input name=\"amount\" type=\"number\" value=\"100\"/><button type=\"submit\">充值</button></form></body></html>";
	}

	/** The personal-data web page: a POSTed nickName renames the user and hands it to the app's "account" bridge. */
	private Object modifyUserPage(Req r) {
		if (r.u == null)
			return "<html><body><p>请先登录</p></body></html>";
		String name = r.p("nickName") == null ? "" : r.p("nickName").trim();
		String done = "";
		if ("POST".equals(r.ex.getRequestMethod()) && !name.isEmpty()) {
			r.u.nickName = name;
			done = "<script>window.account && account.saveNickName(" + new Gson().toJson(name) + ");</script>";
		}
		return "<html><body>" + done + "<form method=\"post\">昵称：<input name=\"nickName\" value=\"" + esc(r.u.nickName) + "\"/>"
				+ "<button type=\"submit\">保存</button></form></body></html>";
	}

	// ---- people and messages ----

	private List<User> fans(User u) {
		List<User> list = new ArrayList<User>();
		for (User x : d.users)
			if (x.follows.contains(u.id))
				list.add(x);
		return list;
	}

	private List<User> follows(User u) {
		List<User> list = new ArrayList<User>();
		for (long id : u.follows)
			if (userById(id) != null)
				list.add(userById(id));
		return list;
	}

	/** followType: 1 the viewer follows them, 2 they follow the viewer, 3 both. */
	private JsonObject person(User x, User viewer) {
		int type = viewer == null ? 0 : (viewer.follows.contains(x.id) ? 1 : 0) + (x.follows.contains(viewer.id) ? 2 : 0);
		return obj("userId", String.valueOf(x.id), "nickName", x.nickName, "namePath", headImage(x), "sex", sex(x), "isVip", vip(x) ? 1 : 0, "followType", type);
	}

	private JsonObject homeComment(Comment c, Req r) {
		Book b = book(c.bookId);
		JsonObject o = obj("id", c.id, "bookId", c.bookId, "bookName", b == null ? "" : b.bookName, "comtText", c.text, "comtTime", c.time,
				"praise", c.praise, "praised", praises.contains("c" + c.id + who(r) + now("yyyyMMdd")) ? 1 : 0);
		List<Comment> replies = replies(c.id);
		if (!replies.isEmpty()) {
			JsonArray a = new JsonArray();
			for (Comment x : first(replies, 3)) {
				User at = userById(x.atUserId);
				a.add(obj("userName", userById(x.userId).nickName, "comtTime", x.time, "comtText", x.text, "atUserName", at == null ? "" : at.nickName));
			}
			o.add("subPage", obj("pageSize", 3, "totalNum", replies.size(), "result", a));
		}
		return o;
	}

	/** A user's page (userId, else the viewer's own): profile, comments, fans and follows, each paged. */
	private Object userHomePage(Req r) {
		User viewer = r.u;
		User u = r.p("userId") != null && !r.p("userId").isEmpty() ? userById(r.l("userId")) : viewer;
		if (u == null)
			return fail("用户不存在");
		List<Comment> mine = new ArrayList<Comment>();
		for (Comment c : d.comments)
			if (c.userId == u.id)
				mine.add(0, c);
		return ok(obj("userId", String.valueOf(u.id), "nickName", u.nickName, "namePath", headImage(u), "sex", sex(u), "isVip", vip(u) ? 1 : 0,
				"grade", u.integral / 200 + 1, "commentNum", mine.size(), "fans", fans(u).size(), "followers", u.follows.size(),
				"isFollowers", viewer != null && viewer.follows.contains(u.id) ? 1 : 0, "isMyHome", viewer == u ? 1 : 0,
				"commentList", page(r, mine, 3, c -> homeComment(c, r)),
				"fansList", page(r, fans(u), 3, x -> person(x, viewer)),
				"focusList", page(r, follows(u), 3, x -> person(x, viewer))));
	}

	/** status 0 follows userid, 1 stops following; the answer's content is the text shown. */
	private Object addfollow(Req r) {
		User target = userById(r.l("userid"));
		if (r.u == null)
			return fail("请先登录");
		if (target == null || target == r.u)
			return fail("关注失败");
		if ("1".equals(r.p("status"))) {
			r.u.follows.remove(target.id);
			return ok("取消关注成功");
		}
		if (!r.u.follows.contains(target.id))
			r.u.follows.add(target.id);
		return ok("关注成功");
	}

	/** Private letters (one row a correspondent), replies to the user's comments (replyId the comment answered, id the reply), system messages; type 0 (all) or 1 (replies) marks the listed replies read. */
	private Object msgCenter(Req r) {
		User u = r.u;
		if (u == null)
			return fail("请先登录");
		Map<Long, List<Letter>> talks = new LinkedHashMap<Long, List<Letter>>();
		List<Letter> letters = new ArrayList<Letter>(d.letters);
		letters.sort(Comparator.comparingLong((Letter l) -> l.time).reversed());
		for (Letter l : letters)
			if (l.to == u.id || l.from == u.id)
				talks.computeIfAbsent(l.to == u.id ? l.from : l.to, k -> new ArrayList<Letter>()).add(l);
		List<Long> others = new ArrayList<Long>(talks.keySet());
		JsonObject privateLetter = page(r, others, 10, id -> {
			User x = userById(id);
			Letter last = talks.get(id).get(0);
			int unread = 0;
			for (Letter l : talks.get(id))
				if (l.to == u.id && !l.read)
					unread++;
			return obj("senderId", String.valueOf(id), "senderNickName", x.nickName, "senderNamePath", headImage(x), "isVip", vip(x) ? 1 : 0,
					"msg", last.msg, "addTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(last.time)),
					"unreadNum", unread, "readStatus", unread > 0 ? 0 : 1);
		});
		List<Comment> replies = new ArrayList<Comment>();
		for (Comment c : d.comments) {
			Comment parent = comment(c.parentId);
			if (c.userId != u.id && (c.atUserId == u.id || (parent != null && parent.userId == u.id)))
				replies.add(0, c);
		}
		JsonObject replyMe = page(r, replies, 10, c -> {
			Book b = book(c.bookId);
			JsonObject o = obj("replyId", String.valueOf(c.parentId != 0 ? c.parentId : c.id), "id", String.valueOf(c.id), "bookId", String.valueOf(c.bookId),
					"bookName", b == null ? "" : b.bookName, "msg", c.text, "addTimeStr", c.time, "senderNickName", userById(c.userId).nickName, "readStatus", c.read ? 1 : 0);
			if ("0".equals(r.p("type")) || "1".equals(r.p("type")))
				c.read = true;
			return o;
		});
		List<SysMsg> sys = new ArrayList<SysMsg>();
		for (SysMsg m : d.systemMsgs)
			if (m.userId == u.id)
				sys.add(0, m);
		JsonObject systemMsg = page(r, sys, 10, m -> obj("id", String.valueOf(m.id), "msgId", String.valueOf(m.msgId), "title", m.title, "msg", m.msg,
				"addTimeStr", m.time, "readStatus", m.read ? 1 : 0));
		return ok(obj("privateLetter", privateLetter, "replyMe", replyMe, "systemMsg", systemMsg));
	}

	private SysMsg sysMsg(long id) {
		for (SysMsg m : d.systemMsgs)
			if (m.id == id)
				return m;
		return null;
	}

	private Object updateReadStatus(Req r) {
		SysMsg m = sysMsg(r.l("umId"));
		if (m == null)
			return fail("消息不存在");
		m.read = true;
		return ok(null);
	}

	private Object deleteLetter(Req r) {
		SysMsg m = sysMsg(r.l("umId"));
		if (m == null)
			return fail("消息不存在");
		d.systemMsgs.remove(m);
		return ok(null);
	}

	/** The letters between the user and fromId, newest first; the other's letters become read. */
	private Object getChatList(Req r) {
		User me = r.u, other = userById(r.l("fromId"));
		if (me == null)
			return fail("请先登录");
		if (other == null)
			return fail("用户不存在");
		List<Letter> talk = new ArrayList<Letter>();
		for (Letter l : d.letters)
			if ((l.from == me.id && l.to == other.id) || (l.from == other.id && l.to == me.id))
				talk.add(0, l);
		talk.sort(Comparator.comparingLong((Letter l) -> l.time).reversed());
		JsonObject content = page(r, talk, 13, l -> {
			User from = userById(l.from);
			if (l.to == me.id)
				l.read = true;
			return obj("senderId", String.valueOf(from.id), "senderNickName", from.nickName, "senderNamePath", headImage(from), "isVip", vip(from) ? 1 : 0,
					"msg", l.msg, "addTime", String.valueOf(l.time), "isMe", from == me ? 1 : 0);
		});
		return ok(content);
	}

	private Object sendChatMsg(Req r) {
		User to = userById(r.l("atUserId"));
		String text = r.p("content") == null ? "" : r.p("content").trim();
		if (r.u == null)
			return fail("请先登录");
		if (to == null || text.isEmpty())
			return fail("发送失败");
		Letter l = new Letter();
		l.from = r.u.id;
		l.to = to.id;
		l.msg = text;
		l.time = System.currentTimeMillis();
		d.letters.add(l);
		return ok(null);
	}
}
