package ru.dalnedor.otf;

import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartUpTest extends BackendTest {

    @Test
    public void startUpOpensTheMainScreen() {
        Intent next = startUp();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
