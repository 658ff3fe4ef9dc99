/*
 * Part of the stand-in for the bank's mobile-banking server (see BankServer): the branch finder and
 * the branch queue booking. Data "branches" (each with its city, address, hours, phone, queue, place
 * (latitude/longitude), the businesses it books and its daily time slots with their limits), "atms",
 * and the bookings made, "branchBookings" (cstNo, actCode, branch, date, time, business, state
 * "0" booked / "1" cancelled). Slots are offered for the next "bookingDays" days of "branchBooking".
 */
package bankserver;

import static bankserver.BankServer.str;

import bankserver.BankServer.Fault;
import bankserver.BankServer.Req;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BranchHandlers {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

	static void register(final BankServer s) {
		// the cities that have a branch or an ATM
		s.on("GjbHAQzzVlQlVNxOzHOi", (q, a) -> {
			Map<String, String> cities = new LinkedHashMap<String, String>();
			for (String kind : new String[] { "branches", "atms" }) {
				s.list(s.data, kind).forEach(b -> cities.putIfAbsent(str(b, "cityCode"), str(b, "cityName")));
			}
			cities.forEach((code, name) -> a.item(Map.of("cityCode", code, "cityName", name)));
		});

		// a city's branches (finder and booking) and ATMs
		s.on("yMGFvqofHzDIAefxwYMC", (q, a) -> inCity(s, "branches", q).forEach(a::item));
		s.on("jRxJXqRTPKsuiFFiXajz", (q, a) -> inCity(s, "branches", q).forEach(a::item));
		s.on("ZkNZQByDcHBULFpiXuOJ", (q, a) -> inCity(s, "atms", q).forEach(a::item));

		// the branch's slots of the next days, with what is left of each one's limit
		s.on("fMnCQnIzadXtBDTHJXwN", (q, a) -> {
			JsonObject b = branch(s, q.get("branchNo"));
			int days = BankServer.num(s.data.getAsJsonObject("branchBooking"), "bookingDays", 2);
			for (int d = 1; d <= days; d++) {
				String date = LocalDate.now().plusDays(d).format(DAY);
				for (JsonObject slot : s.list(b, "slots")) {
					a.item(Map.of("bookDate", date, "bookTime", str(slot, "bookTime"),
							"bookingCountLmt", String.valueOf(left(s, b, slot, date))));
				}
			}
		});

		// the businesses the branch books
		s.on("hshWfZYmDjhIOcTtbsqz", (q, a) -> s.list(branch(s, q.get("branchNo")), "businesses").forEach(a::item));

		// a booking of a free slot: its code for the branch's ticket machine
		s.on("LWBuRLCxwRYuaKnowfsH", (q, a) -> {
			JsonObject c = q.customer();
			JsonObject b = branch(s, q.get("branchNo"));
			JsonObject slot = null;
			for (JsonObject x : s.list(b, "slots")) {
				slot = str(x, "bookTime").equals(q.get("bookTime")) ? x : slot;
			}
			LocalDate date = LocalDate.parse(q.get("bookDate"), DAY);
			int days = BankServer.num(s.data.getAsJsonObject("branchBooking"), "bookingDays", 2);
			if (slot == null || !date.isAfter(LocalDate.now()) || date.isAfter(LocalDate.now().plusDays(days))) {
				throw new Fault("EBBR0002", "该时段不可预约");
			}
			JsonObject business = null;
			for (JsonObject x : s.list(b, "businesses")) {
				business = str(x, "businessCode").equals(q.get("businessCode")) ? x : business;
			}
			if (business == null) {
				throw new Fault("EBBR0003", "该网点不办理此业务");
			}
			if (left(s, b, slot, q.get("bookDate")) <= 0) {
				throw new Fault("EBBR0004", "该时段预约已满，请选择其他时段");
			}
			if (!q.get("mobileNo").matches("1\\d{10}")) {
				throw new Fault("EBBR0005", "手机号码格式不正确");
			}
			JsonObject o = new JsonObject();
			o.addProperty("cstNo", str(c, "cstNo"));
			o.addProperty("actCode", String.format("%06d", s.random.nextInt(1000000)));
			o.addProperty("branchNo", str(b, "branchNo"));
			o.addProperty("branchName", str(b, "branchName"));
			o.addProperty("bookDate", q.get("bookDate"));
			o.addProperty("bookTime", str(slot, "bookTime"));
			o.addProperty("businessCode", str(business, "businessCode"));
			o.addProperty("businessName", str(business, "businessName"));
			o.addProperty("mobileNo", q.get("mobileNo"));
			o.addProperty("state", "0");
			Ledger.array(s.data, "branchBookings").add(o);
			a.put("actCode", str(o, "actCode"));
		});

		// the customer's bookings still to come
		s.on("FSKAkXoXCfLBudgDFiFA", (q, a) -> {
			for (JsonObject o : mine(s, q)) {
				if (str(o, "bookDate").compareTo(LocalDate.now().format(DAY)) >= 0) {
					a.item(o);
				}
			}
		});

		// cancelling one of them
		s.on("laqyvDGbMWRZSIraVeuc", (q, a) -> {
			for (JsonObject o : mine(s, q)) {
				if (str(o, "actCode").equals(q.get("actCode")) && str(o, "branchNo").equals(q.get("branchNo"))
						&& str(o, "bookDate").equals(q.get("bookDate"))) {
					o.addProperty("state", "1");
					return;
				}
			}
			throw new Fault("EBBR0006", "预约不存在或已取消");
		});
	}

	private static List<JsonObject> inCity(BankServer s, String kind, Req q) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject b : s.list(s.data, kind)) {
			if (str(b, "cityCode").equals(q.get("cityCode"))) {
				l.add(b);
			}
		}
		return l;
	}

	private static JsonObject branch(BankServer s, String branchNo) {
		for (JsonObject b : s.list(s.data, "branches")) {
			if (str(b, "branchNo").equals(branchNo)) {
				return b;
			}
		}
		throw new Fault("EBBR0001", "网点不存在");
	}

	/** The slot's limit less the bookings of that day that stand. */
	private static int left(BankServer s, JsonObject b, JsonObject slot, String date) {
		int n = BankServer.num(slot, "limit", 0);
		for (JsonObject o : s.list(s.data, "branchBookings")) {
			n -= str(o, "branchNo").equals(str(b, "branchNo")) && str(o, "bookDate").equals(date)
					&& str(o, "bookTime").equals(str(slot, "bookTime")) && "0".equals(str(o, "state")) ? 1 : 0;
		}
		return n;
	}

	/** The logged-in customer's bookings that stand. */
	private static List<JsonObject> mine(BankServer s, Req q) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : s.list(s.data, "branchBookings")) {
			if (str(o, "cstNo").equals(str(q.customer(), "cstNo")) && "0".equals(str(o, "state"))) {
				l.add(o);
			}
		}
		return l;
	}

	private BranchHandlers() {
	}
}
