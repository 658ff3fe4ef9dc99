package com.gallalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.acccountManager.ActivityAccountManager;
import com.gallalin.util.LoginUtilUpdate;
import com.gallalin.view.pagelist.PullToRefreshListView;

import host.AppRunner;
import host.Servers;
import hostapp.Screens;
import hostapp.StartScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.function.BooleanSupplier;

/** The account and query jobs of zhangsan (stubs/data/bank.json), from the app's start. */
@RunWith(AppRunner.class)
public class AccountQueryJobsTest {

	private ActivityMainGroup main;

	@Before
	public void startLoggedIn() {
		LoginUtilUpdate.mCleanLoginData();
		main = StartScreen.start();
		StartScreen.logIn(main, "zhangsan", "abc123");
	}

	/** Account details and sub-accounts: 我的账户, the card's row, its fixed-term part (the current part "D0" is not listed). */
	@Test
	public void accountDetailsOpenTheSubAccountPicked() {
		ActivityAccountManager manager = accounts();
		String balance = Servers.bank.data.getAsJsonArray("customers").get(0).getAsJsonObject().getAsJsonArray("accounts")
				.get(0).getAsJsonObject().get("balance").getAsString();
		tapRow(manager, R.id.lv_account_manager, 0);
		ListView subs = list(R.id.lv_son_account);
		String detail = Screens.dump(shown());
		assertTrue(detail, detail.contains("6222000000000001") && detail.contains(balance) && detail.contains("已签约"));
		assertEquals(1, subs.getAdapter().getCount());

		tapRow(shown(), R.id.lv_son_account, 0);
		waitFor(() -> shown() instanceof ActivityQueryAccountDetailResult);
		String sub = Screens.dump(shown());
		assertTrue(sub, sub.contains("整存整取") && sub.contains("20000.00") && sub.contains("一年") && sub.contains("2025-06-01"));
	}

	/** Account list (账户查询) from the query menu that no menu opens (started as the system would): types marked, a row's balances. */
	@Test
	public void accountListShowsEachAccountAndItsBalance() {
		main.launchNewActivity(new Intent(main, ActivityQueryService.class));
		tapRow(shown(), R.id.lv_queryservice, 0);
		list(R.id.lv_account_remain);
		String rows = Screens.dump(shown());
		assertTrue(rows, rows.contains("6222000000000001【工资卡】") && rows.contains("借记卡") && rows.contains("电子账户")
				&& rows.contains("6222000000000003【定期存单】"));

		tapRow(shown(), R.id.lv_account_remain, 2);
		list(R.id.lv_son_account);
		String detail = Screens.dump(shown());
		assertTrue(detail, detail.contains("6222000000000003") && detail.contains("100000.00") && detail.contains("城东支行"));
	}

	/** Account transaction history (账户明细查询): the card's row button 交易查询, November 2024, newest first, 10 a page. */
	@Test
	public void historyListsTheAccountsRecordsOfTheRange() {
		tapRowButton(accounts(), 0);
		waitFor(() -> shown() instanceof ActivityQueryDueRecord);
		query("2024-11-01", "2024-11-30");
		waitFor(() -> shown() instanceof ActivityQueryDetail);
		int rows = pagedRows();
		String page = Screens.dump(shown());
		assertEquals(page, 10, rows);
		assertTrue(page, page.indexOf("2024-11-28") < page.indexOf("2024-11-24") && page.contains("收入") && page.contains("支出")
				&& page.contains("李四") && page.contains("1,200.00") && !page.contains("2024-11-02"));
	}

	/** The query's date checks: an end before the start shows the app's message and asks the server nothing. */
	@Test
	public void queryDatesOutOfOrderAreRefused() {
		tapRowButton(accounts(), 0);
		waitFor(() -> shown() instanceof ActivityQueryDueRecord);
		query("2024-11-30", "2024-11-01");
		waitFor(() -> Screens.dialog() != null);
		assertEquals("日期选择有误！", Screens.message());
		assertTrue(shown() instanceof ActivityQueryDueRecord);
	}

	/** Mobile-banking transaction query (手机交易查询): 全部 / 交易查询, default type, the customer's log for the card. */
	@Test
	public void mobileBankingQueryListsWhatTheCustomerDid() {
		((GridView) shown().findViewById(R.id.gv_index)).performItemClick(null, 7, 7); // 全部
		waitFor(() -> shown() instanceof ActivityBankAll);
		((GridView) shown().findViewById(R.id.gv_cygn)).performItemClick(null, 5, 5); // 交易查询
		waitFor(() -> shown() instanceof ActivityQueryDueRecord);
		query("2024-11-01", "2024-11-30");
		waitFor(() -> shown() instanceof ActivityQueryDealPhoneDetail);
		int rows = pagedRows();
		String log = Screens.dump(shown());
		assertEquals(log, 3, rows);
		assertTrue(log, log.contains("代缴水费") && log.contains("交易失败") && log.contains("跨行转账") && log.contains("王五")
				&& log.contains("交易成功"));
	}

	private ActivityAccountManager accounts() {
		((GridView) shown().findViewById(R.id.gv_index)).performItemClick(null, 0, 0); // 我的账户
		list(R.id.lv_account_manager);
		return (ActivityAccountManager) shown();
	}

	/** The start and end dates picked, 确定. */
	private void query(String start, String end) {
		((TextView) shown().findViewById(R.id.tv_start_date)).setText(start);
		((TextView) shown().findViewById(R.id.tv_end_date)).setText(end);
		shown().findViewById(R.id.btn_check).performClick();
	}

	/** The rows of the paged list (R.id.lv) once its first page has come. */
	private int pagedRows() {
		ListView[] rows = { null };
		waitFor(() -> {
			rows[0] = ((PullToRefreshListView) shown().findViewById(R.id.lv)).getRefreshableView();
			return rows[0].getAdapter() != null && rows[0].getAdapter().getCount() > rows[0].getFooterViewsCount();
		});
		Screens.settle();
		return rows[0].getAdapter().getCount() - rows[0].getFooterViewsCount();
	}

	/** The list of that id on the screen shown, once it has rows. */
	private ListView list(int id) {
		waitFor(() -> shown().findViewById(id) instanceof ListView && ((ListView) shown().findViewById(id)).getAdapter() != null
				&& ((ListView) shown().findViewById(id)).getAdapter().getCount() > 0);
		Screens.settle();
		return (ListView) shown().findViewById(id);
	}

	private void tapRow(Activity screen, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Screens.settle();
	}

	/** The first button of an account row (交易查询 for a card). */
	private void tapRowButton(ActivityAccountManager manager, int position) {
		ListView list = (ListView) manager.findViewById(R.id.lv_account_manager);
		list.getAdapter().getView(position, null, list).findViewById(R.id.btn_operate1).performClick();
		Screens.settle();
	}

	private void waitFor(BooleanSupplier condition) {
		assertTrue(Screens.dump(shown()) + (Screens.dialog() == null ? "" : Screens.message()), Screens.waitFor(condition));
	}

	private Activity shown() {
		return Screens.shown(main);
	}
}
