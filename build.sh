# Builds Hive and runs its test.
set -e
npm ci -s
C=node_modules/@capacitor/android/capacitor/src/main L=target/lib T=target/classes/com/android/tools
mvn -q dependency:copy -Dartifact=org.apache.ivy:ivy:2.6.0 -DoutputDirectory=target
java -jar target/ivy-2.6.0.jar -warn -ivy ivy.xml -retrieve "$L/[artifact]-[revision].[ext]"
S=() P=()
for a in $L/*.aar; do
  d=${a%.aar}; unzip -qo $a -d $d; mv $d/classes.jar $d.jar
  [ -d $d/res ] && S+=(-S $d/res)
  P+=($(sed -n 's/.*package="\([^"]*\).*/\1/p' $d/AndroidManifest.xml))
done
sed -i 's/<id name=/<item type="id" name=/' $(find $L -path '*/res/values*.xml')
mkdir -p target/gen $T
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $L/android-all-*.jar -S $C/res "${S[@]}" \
  -A src/main/assets -A $C/assets -F target/app.ap_ -J target/gen --custom-package com.getcapacitor.android \
  --extra-packages $(IFS=:; echo "${P[*]}")
javac -d target/classes -cp "$L/*" $(find src $C/java target/gen -name '*.java')
printf 'android_resource_apk=target/app.ap_\nandroid_merged_manifest=src/main/AndroidManifest.xml' > $T/test_config.properties
java -cp "target/classes:$L/*" org.junit.runner.JUnitCore re.digiweb.hive.MainActivityTest
