package com.zalvelio.www.dbmodule;

public final class R{

}
