// The deposit withdrawal pages (stand-ins, regularPay.html and onenotePay.html): the sub-account that the account's
// sub-account screen opened the page for (bridge.getAccount: its accountNo and subAccount), the trial and the
// withdrawal sent through the app (bridge.encodeData, the page's trxCode) and the answer shown.
var acc = '', sub = '';
function tag(xml, name) {
	var m = xml.match(new RegExp('<' + name + '>([^<]*)</' + name + '>'));
	return m ? m[1] : '';
}
function account(xml) {
	acc = tag(xml, 'currAccountNo');
	sub = tag(xml, 'currSubAccountNo');
	document.getElementById('sub').innerHTML = acc + '-' + sub;
	bridge.htmlCancleLoading();
}
// amountOk(amount) and amountMessage: the page's own amount rule
function send(trxCode, messageId, secondFlag) {
	var amount = document.getElementById('amount').value, password = document.getElementById('password').value;
	if (!/^\d+(\.\d{1,2})?$/.test(amount) || !amountOk(amount)) {
		alert(amountMessage);
		return;
	}
	bridge.htmlShowLoading();
	bridge.encodeData('answer', '<payAccount>' + acc + '</payAccount><channelFlag>IB</channelFlag><direction>A</direction><secondFlag>'
			+ secondFlag + '</secondFlag><tranAmt>' + amount + '</tranAmt><subAccCode>' + sub + '</subAccCode><subAccount>' + sub
			+ '</subAccount><password>' + password + '</password>', trxCode, '11', messageId);
}
function answer(xml) {
	bridge.htmlCancleLoading();
	document.getElementById('result').innerHTML = tag(xml, 'ec') == '0'
			? '本息合计 ' + tag(xml, 'prinInteSum') + '（利息 ' + tag(xml, 'interest') + '）' : tag(xml, 'em');
}
function start(title) {
	bridge.setTitle('', title, '', '', '');
	bridge.backToIndexPage('1');
	bridge.htmlShowLoading();
	bridge.getAccount('account');
}
