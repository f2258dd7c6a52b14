#!/usr/bin/env bash
# Unpacks the aar libraries that Maven copied to target/aar (the app's) and target/aar-test (the tests'),
# puts their classes where javac and the tests find them, and makes R and the resource apk with aapt.
set -e
cd target
unpack() { for a in $1/*.aar; do unzip -qo $a -d $a.d; unzip -qo $a.d/classes.jar -d $2; done; }
unpack aar classes
unpack aar-test test-classes
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $(printf -- ' -S %s' aar/*.d/res) \
    --extra-packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' aar/*.d/AndroidManifest.xml | paste -sd:) \
    -J generated-sources/r -F resources.ap_
echo "android_resource_apk=$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
