#!/bin/bash
# Starts the Eclipse IDE workbench (Eclipse 4.27 with JDT, EMF and UML2) with the plug-in and the stand-ins
# of stubs/ installed, on the workspace folder given (default: ./workspace).
#   ./start.sh [WORKSPACE]
# It builds first (mvn package). Under Xvfb, export DISPLAY (e.g. Xvfb :99 & export DISPLAY=:99) before.
set -euo pipefail
WS=$(realpath -m "${1:-$(dirname "$0")/workspace}")
cd "$(dirname "$0")"
mvn -B -q package -DskipTests
RT=$(pwd)/runtime/target
bundles=()
for j in "$RT"/plugins/*.jar; do
  case "$(basename "$j")" in
    org.eclipse.osgi-[0-9]*|org.eclipse.equinox.launcher-[0-9]*) ;;
    org.eclipse.equinox.common-*|org.apache.felix.scr-*|org.eclipse.equinox.event-*) bundles+=("reference:file:$j@2:start") ;;
    org.eclipse.core.runtime-*) bundles+=("reference:file:$j@4:start") ;;
    *) bundles+=("reference:file:$j") ;;
  esac
done
mkdir -p "$RT/configuration"
cat > "$RT/configuration/config.ini" <<INI
osgi.bundles=$(IFS=,; echo "${bundles[*]}")
osgi.bundles.defaultStartLevel=4
osgi.install.area=file:$RT/
eclipse.application=org.eclipse.ui.ide.workbench
osgi.clean=true
eclipse.consoleLog=true
INI
exec java -Xmx1g -Dorg.eclipse.swt.internal.gtk.theme=Adwaita -jar "$RT"/plugins/org.eclipse.osgi-3.18.300.jar \
  -configuration "$RT/configuration" -data "$WS" -consoleLog -nosplash
