#!/usr/bin/env bash
# Packages AndroidManifest.xml and res/ with Debian's aapt into the resource APK that Robolectric
# loads, and puts androidx.test:monitor's classes (an AAR) on the test class path.
set -euo pipefail
cd "$(dirname "$0")/.."
repo="$1"
mkdir -p target/test-classes/com/android/tools
aapt package -f -M AndroidManifest.xml -S res \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
unzip -p "$repo/androidx/test/monitor/1.8.0/monitor-1.8.0.aar" classes.jar > target/androidx-test-monitor.jar
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.evrorex.anzhen
PROPS
