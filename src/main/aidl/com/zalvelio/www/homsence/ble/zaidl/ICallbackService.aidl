package com.zalvelio.www.homsence.ble.zaidl;

interface ICallbackService {
	void doBindRequestService();
	void doUnBindRequestService();
}
