package com.privarex.industry;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The APK's dex file on this host (registered in robolectric.properties). On Android a DexFile of
 * the APK lists the names of the classes the APK holds; ARouter finds its route tables that way
 * (ClassUtils.getFileNameByPackageName). The JVM host has no dex: the classes the build put into
 * its class folder (the app's, the generated route tables and the libraries' unpacked AARs) are
 * listed instead.
 */
@Implements(DexFile.class)
public class ShadowApkDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException, URISyntaxException {
        Path app = Paths.get(IPCamApplication.class.getResource("IPCamApplication.class").toURI());
        Path root = app.getParent().getParent().getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            List<String> names = files.map(file -> root.relativize(file).toString())
                    .filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - ".class".length()).replace('/', '.'))
                    .collect(Collectors.toList());
            return Collections.enumeration(names);
        }
    }

    @Implementation
    protected void close() {
    }
}
