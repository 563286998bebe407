#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the support-library AARs that Maven copied out
# (their classes into the class path folders) and makes R and the resource apk with aapt.
set -euo pipefail
cd "$(dirname "$0")"
t=target
unpack() { # $1 folder of .aar files, $2 classes folder
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        d="${aar%.aar}"
        rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d" && rm "$aar"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
        done
    done
}
unpack $t/aars $t/classes
unpack $t/test-aars $t/test-classes
res=()
for lib in design appcompat-v7 recyclerview-v7 coordinatorlayout transition support-compat cardview-v7; do
    res+=(-S "$(ls -d $t/aars/com.android.support.$lib-*/res)")
done
packages=android.support.design:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.graphics.drawable:android.support.coordinatorlayout:android.support.coreui:android.support.fragment:android.support.transition:android.support.asynclayoutinflater:android.support.customview:android.support.drawerlayout:android.support.loader:android.support.slidingpanelayout:android.support.compat:android.support.coreutils:android.support.swiperefreshlayout:android.support.v7.viewpager:android.support.v7.cardview
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages $packages \
    -J $t/generated-sources/r -F $t/resources.ap_
