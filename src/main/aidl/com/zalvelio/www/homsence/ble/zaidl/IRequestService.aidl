package com.zalvelio.www.homsence.ble.zaidl;

interface IRequestService {
	void disconnect();
	void startSync();
	void startSearch();
}
