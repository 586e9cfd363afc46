package com.tortafen;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startsTheWidgetAndOpensThePageAskedFor() throws Exception {
        Launcher.run("3", null, null, folder.getRoot());
        assertTrue(new File(folder.getRoot(), "widget.png").length() > 0);
        assertTrue(new File(folder.getRoot(), "CarServiceActivity.png").length() > 0);
    }
}
