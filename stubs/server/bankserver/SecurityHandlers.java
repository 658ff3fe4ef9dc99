/*
 * Part of the stand-in for the bank's mobile-banking server (see BankServer): the security jobs.
 * Security questions (data "securityQuestions": the bank's questions; "securityAnswers": each
 * customer's question and answer), the hardware token ("tokens", checked by Ledger.tokenCode's
 * rule), the verification request of the token and attestation screens, the state of an
 * application for weak authentication (the ID photos stored by the picture upload, CoreHandlers),
 * and the gesture pattern the lock screen logs in with (the customer's "gesture", read by the login).
 */
package bankserver;

import static bankserver.BankServer.str;

import bankserver.BankServer.Fault;
import bankserver.BankServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class SecurityHandlers {

	static void register(final BankServer s) {
		// actionFlag "1": the customer's question (privateQuestionState "0" when none); "0": the bank's questions
		s.on("zoyxLOxfDkbzPHkZMFHv", (q, a) -> {
			JsonObject mine = Ledger.mine(s, "securityAnswers", q.customer());
			if ("1".equals(q.get("actionFlag"))) {
				JsonArray l = new JsonArray();
				if (mine != null) {
					l.add(question(s, str(mine, "privateQuestionNo")));
				}
				a.put("privateQuestionState", mine == null ? "0" : "1").put("questionPersonal", l);
			} else {
				a.put("question", s.data.getAsJsonArray("securityQuestions"));
			}
		});

		// the old answer, before a new one is set; actionFlag "0" with none set (electronic account opening) sets it
		s.on("HDTmAnRrTjUuNaaAaTeb", (q, a) -> {
			JsonObject mine = Ledger.mine(s, "securityAnswers", q.customer());
			if ("0".equals(q.get("actionFlag")) && mine == null && question(s, q.get("privateQuestionNo")) != null && !q.get("privateQuestionAnswer").isEmpty()) {
				mine = new JsonObject();
				mine.addProperty("cstNo", str(q.customer(), "cstNo"));
				mine.addProperty("privateQuestionNo", q.get("privateQuestionNo"));
				mine.addProperty("privateQuestionAnswer", q.get("privateQuestionAnswer"));
				Ledger.array(s.data, "securityAnswers").add(mine);
				return;
			}
			answerOf(s, q, q.get("privateQuestionNo"));
		});

		// actionFlag "0": sets the question and answer; "2": a new answer to the question set
		s.on("jiHENsQhrgKhJrSXNJuz", (q, a) -> {
			JsonObject mine = Ledger.mine(s, "securityAnswers", q.customer());
			if ("0".equals(q.get("actionFlag")) && mine != null) {
				throw new Fault("EBSQ0001", "您已经设置了密保问题，无需重新设置");
			}
			if ("2".equals(q.get("actionFlag"))) {
				mine = answerOf(s, q, q.get("privateQuestionNo"));
			}
			set(s, q, mine);
		});

		// another question (of the bank's) with its answer in place of the one set
		s.on("XLHiJiQlaAutHuJyRbAP", (q, a) -> set(s, q, answerOf(s, q, q.get("oldPrivateQuestionNo"))));

		// token synchronisation: two codes the token shows one after the other, anywhere ahead
		s.on("PmoOApsYFsXydkzRIaML", (q, a) -> {
			JsonObject t = token(s, q);
			int used = BankServer.num(t, "used", 0);
			if (!Ledger.tokenCode(t, q.get("tokenDynamiCode"), t.getAsJsonArray("codes").size())
					|| !Ledger.tokenCode(t, q.get("nextTokenDynamiCode"), 1)) {
				t.addProperty("used", String.valueOf(used));
				throw new Fault("EBTK0004", "令牌同步失败，请输入令牌上连续显示的两个动态码");
			}
		});

		// the verification of safeType's way (token: 11, SMS: 12) of a step that asks for it alone: the next
		// request may go (Ledger.smsPassed); a token checked here may then change its password
		s.on("QdBhNUFpEhXLuqwtjYUE", (q, a) -> {
			q.fields.put("caType", q.get("safeType"));
			Ledger.confirm(s, q, null);
			Ledger.SMS_PASSED.put(q.get("customerId"), q.get("trxCode"));
			if ("11".equals(q.get("safeType"))) {
				token(s, q).addProperty("checkedCode", q.get("tokenDynamiCode"));
			}
		});

		// the token's new password, after its old one was checked with that code
		s.on("rCpunVSyzBuAQmqSHSZW", (q, a) -> {
			JsonObject t = token(s, q);
			if (q.get("tokenDynamiCode").isEmpty() || !q.get("tokenDynamiCode").equals(str(t, "checkedCode"))) {
				throw new Fault("EBTK0005", "请先验证原令牌密码");
			}
			if (q.get("tokenPassword").length() < 6) {
				throw new Fault("EBTK0006", "令牌密码须为6位");
			}
			t.remove("checkedCode");
			t.addProperty("tokenPassword", q.get("tokenPassword"));
		});

		// the gesture pattern (cells as digits, at least 5) with which the lock screen logs in; the lock's times
		s.on("LHxzjHvnwPTKrwpxTQkt", (q, a) -> {
			if (!q.get("passwordNew").matches("[1-9]{5,9}")) {
				throw new Fault("EBGS0001", "手势密码至少连接5个点");
			}
			q.customer().addProperty("gesture", q.get("passwordNew"));
			a.put("gestureUseTimeOut", str(s.app(), "gestureUseTimeOut")).put("gestureUseTime", str(s.app(), "gestureUseTime"));
		});

		// weak authentication by ID photos: "0" none applied for, "2" one waiting (its state "0") or refused
		s.on("qJHaVellavRfKGXRLcxP", (q, a) -> {
			JsonObject att = q.customer().getAsJsonObject("attestation");
			if (att == null) {
				a.put("messageFlag", "0").put("state", "");
			} else {
				a.put("messageFlag", "2").put("state", str(att, "state")).put("refuseReason", str(att, "refuseReason"))
						.put("messageContent", "您于" + str(att, "submitTime").substring(0, 8) + "提交的弱认证申请"
								+ ("2".equals(str(att, "state")) ? "未通过" : "正在审核中") + "，是否重新提交？");
			}
		});
	}

	/** The customer's question of that number with the answer given; refused when none is set or the answer is wrong. */
	private static JsonObject answerOf(BankServer s, Req q, String no) {
		JsonObject mine = Ledger.mine(s, "securityAnswers", q.customer());
		if (mine == null || !str(mine, "privateQuestionNo").equals(no)) {
			throw new Fault("EBSQ0002", "您还未设置该密保问题，请先设置密保问题");
		}
		if ("1".equals(q.get("actionFlag")) && !str(mine, "privateQuestionAnswer").equals(q.get("privateQuestionAnswer"))) {
			throw new Fault("EBSQ0003", "密保答案错误");
		}
		return mine;
	}

	/** Stores privateQuestionNo (one of the bank's) and privateQuestionAnswer, after the confirm step, in mine or a new record. */
	private static void set(BankServer s, Req q, JsonObject mine) {
		String no = q.get("privateQuestionNo"), answer = q.get("privateQuestionAnswer");
		if (question(s, no) == null || answer.isEmpty()) {
			throw new Fault("EBSQ0004", "请选择密保问题并输入密保答案");
		}
		Ledger.confirm(s, q, null, "问题序号:", no, "答案:", answer);
		if (mine == null) {
			mine = new JsonObject();
			mine.addProperty("cstNo", str(q.customer(), "cstNo"));
			Ledger.array(s.data, "securityAnswers").add(mine);
		}
		mine.addProperty("privateQuestionNo", no);
		mine.addProperty("privateQuestionAnswer", answer);
	}

	private static JsonObject question(BankServer s, String no) {
		for (JsonObject o : s.list(s.data, "securityQuestions")) {
			if (str(o, "privateQuestionNo").equals(no)) {
				return o;
			}
		}
		return null;
	}

	/** The customer's token of the tokenNo sent. */
	private static JsonObject token(BankServer s, Req q) {
		JsonObject t = Ledger.mine(s, "tokens", q.customer());
		if (t == null || !str(t, "tokenNo").equals(q.get("tokenNo"))) {
			throw new Fault("EBTK0001", "您没有申请令牌，无法进行此操作");
		}
		return t;
	}

	private SecurityHandlers() {
	}
}
