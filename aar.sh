# Run by Maven before compiling: unpacks the AARs it copied, then makes R and the resource APK.
set -e
cd target
res=() pkgs=()
for aar in dependency/*.aar; do
  d=${aar%.aar}
  rm -rf $d && unzip -qo $aar -d $d
  case $d in *monitor*|*espresso*) out=test-classes ;; *) out=classes ;; esac
  for jar in $d/classes.jar $d/libs/*.jar; do [ -f $jar ] && unzip -qo $jar -d $out; done
  [ -d $d/res ] && res+=(-S $d/res)
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
