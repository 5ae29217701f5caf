package com.talvaza.ggmsmultigym.window;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.talvaza.ggmsmultigym.AppTest;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void staffSignInOpensTheDashboard() {
        Intent next = signIn("admin", "admin123", false);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("splesh", next.getStringExtra("act"));
        MainActivity main = start(MainActivity.class, next);
    }
}
