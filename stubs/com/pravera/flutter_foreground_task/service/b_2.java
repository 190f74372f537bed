// Stand-in for kotlin.jvm.functions.Function0 (minified; R8 put this lambda class in the plugin's
// package): the onDone of the geofence re-registration, run as a().
package com.pravera.flutter_foreground_task.service;

public interface b_2 extends V3.a_2 {
}
