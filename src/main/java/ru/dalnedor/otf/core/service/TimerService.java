package ru.dalnedor.otf.core.service;

public class TimerService extends android.app.Service {
    public android.os.IBinder onBind(android.content.Intent i) { return null; }
}
