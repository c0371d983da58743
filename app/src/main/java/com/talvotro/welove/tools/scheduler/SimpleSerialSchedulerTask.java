package com.talvotro.welove.tools.scheduler;

/** A serial task whose work answers whether it succeeded. */
public abstract class SimpleSerialSchedulerTask extends SerialSchedulerTask<Boolean> {
}
