// The merchants' shop pages (stand-ins): the order the page hands the app's pay step through its bridge,
// injs.runOnAndroidJavaScript(orderJson), with the fields the app reads (Common.getOrderMap).
function payOrder(merchantNo, goodsName, orderAmt) {
	var d = new Date(), p = function (n) { return (n < 10 ? "0" : "") + n; };
	var date = "" + d.getFullYear() + p(d.getMonth() + 1) + p(d.getDate());
	var time = p(d.getHours()) + p(d.getMinutes()) + p(d.getSeconds());
	injs.runOnAndroidJavaScript(JSON.stringify({
		merchantNo: merchantNo, orderNo: merchantNo + date + time, orderAmt: Number(orderAmt).toFixed(2),
		orderDate: date, orderTime: time, currencyType: "01", merSignMsg: "", merURL: location.href,
		ifInfoMer: "0", infoMerURL: "", goodsName: goodsName, goodsNum: "1", orderDesc1: "", orderDesc2: "", payUse: goodsName
	}));
}
