package com.tencent.trtc;

/** Stand-in for TRTC's call statistics. */
public class TRTCStatistics {
    public int appCpu;
    public int systemCpu;
    public int rtt;
    public int upLoss;
    public int downLoss;
}
