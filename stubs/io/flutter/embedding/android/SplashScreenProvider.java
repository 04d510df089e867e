/* Stand-in for the Flutter embedding's SplashScreenProvider (not served): a host that supplies a splash. */
package io.flutter.embedding.android;

public interface SplashScreenProvider {
    SplashScreen provideSplashScreen();
}
