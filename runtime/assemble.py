#!/usr/bin/env python3
"""assemble.py PLUGINS_DIR
Turns the jars that copy-dependencies put in PLUGINS_DIR into a set that Equinox resolves: the few jars
without OSGi headers (or with a javax.servlet import that leaves the e4 workbench unresolved) are merged
into bundles that export every package they hold, and a manifest-only com.ibm.icu 3.x bundle re-exports
icu4j for EMF validation 1.1, which asks for that old range."""
import glob, os, sys, zipfile

plugins = sys.argv[1]
aside = os.path.join(plugins, "..", "nonosgi")
os.makedirs(aside, exist_ok=True)


def take(pattern):
    """Moves the jars matching pattern out of plugins/ and returns their new paths."""
    found = []
    for j in glob.glob(os.path.join(plugins, pattern)):
        dest = os.path.join(aside, os.path.basename(j))
        os.replace(j, dest)
        found.append(dest)
    return sorted(found) or sorted(glob.glob(os.path.join(aside, pattern)))


def manifest(headers):
    lines = []
    for line in headers:
        first = True
        while len(line) > (70 if first else 69):
            cut = 70 if first else 69
            lines.append(("" if first else " ") + line[:cut])
            line = line[cut:]
            first = False
        lines.append(("" if first else " ") + line)
    return "\r\n".join(lines) + "\r\n"


def wrap(bsn, ver, jars, exclude=(), imports=None):
    packages, seen = set(), set()
    with zipfile.ZipFile(os.path.join(plugins, "%s_%s.jar" % (bsn, ver)), "w", zipfile.ZIP_DEFLATED) as out:
        for j in jars:
            with zipfile.ZipFile(j) as src:
                for e in src.infolist():
                    n = e.filename
                    if n.startswith("META-INF/") and (n.endswith((".MF", ".SF", ".RSA", ".DSA")) or "maven" in n
                                                      or n.startswith("META-INF/versions")):
                        continue
                    if any(n.startswith(x) for x in exclude) or n in seen or n.endswith("/"):
                        continue
                    seen.add(n)
                    out.writestr(e, src.read(n))
                    if "/" in n and not n.startswith("META-INF"):
                        packages.add(n.rsplit("/", 1)[0].replace("/", "."))
        headers = ["Manifest-Version: 1.0", "Bundle-ManifestVersion: 2", "Bundle-SymbolicName: " + bsn,
                   "Bundle-Version: " + ver,
                   "Export-Package: " + ",".join('%s;version="%s"' % (p, ver) for p in sorted(packages)),
                   "DynamicImport-Package: *"]
        if imports:
            headers.append("Import-Package: " + imports)
        out.writestr("META-INF/MANIFEST.MF", manifest(headers))


take("animal-sniffer-annotations-*.jar")
wrap("javax.inject", "1.0.0", take("javax.inject-1.jar"))
wrap("javax.annotation", "1.3.5", take("jakarta.annotation-api-*.jar"))
wrap("org.apache.commons.jxpath", "1.3.0", take("commons-jxpath-*.jar"))
wrap("org.apache.batik.css", "1.16.0",
     take("batik-*.jar") + take("xmlgraphics-commons-*.jar") + take("xml-apis-ext-*.jar")
     + take("commons-io-*.jar") + take("commons-logging-*.jar"),
     exclude=("org/w3c/css/sac",), imports="org.w3c.css.sac")
with zipfile.ZipFile(os.path.join(plugins, "com.ibm.icu.shim_3.9.9.jar"), "w") as shim:
    shim.writestr("META-INF/MANIFEST.MF", manifest([
        "Manifest-Version: 1.0", "Bundle-ManifestVersion: 2", "Bundle-SymbolicName: com.ibm.icu",
        "Bundle-Version: 3.9.9.shim", 'Require-Bundle: com.ibm.icu;bundle-version="72.0.0";visibility:=reexport']))
print("assembled", len(glob.glob(os.path.join(plugins, "*.jar"))), "bundles in", plugins)
