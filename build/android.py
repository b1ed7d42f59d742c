#!/usr/bin/env python3
"""The Android part of the Maven build (generate-sources), for what Maven cannot do alone.

1. Unpacks the AARs that the dependency plugin listed: their classes into target/classes (test-only
   ones into target/test-classes), their resources into target/aar, rewritten where Debian's aapt
   v1 rejects newer syntax.
2. Compiles src/main/res, the manifest and the AAR resources with aapt against Debian's
   framework-res.apk: R for the project's two packages, a small R for each library from aapt's
   ids, the resource apk, and the test_config.properties that Robolectric reads.
"""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
EXTRA_PACKAGE = 'com.doapps.android.mln.app'
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))


def aar_list(target, name):
    text = open(os.path.join(target, name)).read().strip()
    return [p for p in text.split(os.pathsep) if p]


def unpack_classes(aar, out):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == 'classes.jar' or re.match(r'libs/[^/]+\.jar$', n)]
        for name in jars:
            with z.open(name) as f, zipfile.ZipFile(f) as jar:
                for entry in jar.namelist():
                    if entry.endswith('/') or (entry.startswith('META-INF/') and not entry.endswith('.kotlin_module')):
                        continue
                    jar.extract(entry, out)


def fix_values(text):
    # aapt v1 knows no <macro>: inline each macro's value where it is referenced.
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
    # A framework attr re-declared with a format is rejected; aapt's framework has no lStar.
    text = re.sub(r'<attr format="[^"]+" (name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'(<attr name="android:[^"]+") format="[^"]+"', r'\1', text)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')

    def string(m):
        body = m.group(2)
        if len(re.findall(r'%(?!\d\$|%)', body)) > 1 and 'formatted=' not in m.group(1):
            return '<string%s formatted="false">%s</string>' % (m.group(1), body)
        return m.group(0)
    text = re.sub(r'<string([^>]*)>(.*?)</string>', string, text, flags=re.S)
    return text, macros


def fix_res(res_src, res_dst):
    """Copies an AAR's res folder, rewriting what aapt v1 rejects."""
    macros = {}
    files = []
    for d in sorted(os.listdir(res_src)):
        if re.search(r'-v(3[1-9]|[4-9]\d)\b', d):
            continue
        for f in sorted(os.listdir(os.path.join(res_src, d))):
            files.append((d, f))
    texts = {}
    for d, f in files:
        path = os.path.join(res_src, d, f)
        if not f.endswith('.xml'):
            os.makedirs(os.path.join(res_dst, d), exist_ok=True)
            shutil.copy(path, os.path.join(res_dst, d, f))
            continue
        text = open(path, encoding='utf-8').read()
        if d.startswith('values'):
            text, found = fix_values(text)
            macros.update(found)
        texts[(d, f)] = text
    for (d, f), text in texts.items():
        for name, value in macros.items():
            text = text.replace('@macro/' + name + '"', value + '"').replace('@macro/' + name + '<', value + '<')
        text = text.replace('android:lStar=', 'app:lStar=') if 'xmlns:app=' in text else re.sub(r'\s+android:lStar="[^"]*"', '', text)
        if d.startswith('layout'):
            text = re.sub(r'"@id/', '"@+id/', text)
        if 'aapt:attr' in text:
            text = inline_drawables(text, d, f, res_dst)
        os.makedirs(os.path.join(res_dst, d), exist_ok=True)
        open(os.path.join(res_dst, d, f), 'w', encoding='utf-8').write(text)


def inline_drawables(text, d, f, res_dst):
    """Moves each <aapt:attr name="android:X"> child into a file of its own, referenced by @drawable."""
    count = [0]
    base = f[:-4]

    def move(m):
        count[0] += 1
        name = '%s__%d' % (base, count[0])
        body = m.group(2).strip()
        ns = ' xmlns:android="http://schemas.android.com/apk/res/android"'
        body = re.sub(r'^<([\w:-]+)', lambda t: '<' + t.group(1) + ns, body, count=1)
        os.makedirs(os.path.join(res_dst, d), exist_ok=True)
        open(os.path.join(res_dst, d, name + '.xml'), 'w', encoding='utf-8').write(
            '<?xml version="1.0" encoding="utf-8"?>\n' + body + '\n')
        return '\0%s=@drawable/%s\0' % (m.group(1), name)

    text = re.sub(r'<aapt:attr\s+name="([^"]+)"\s*>(.*?)</aapt:attr>', move, text, flags=re.S)
    # Each placeholder becomes an attribute of the element it was nested in.
    while '\0' in text:
        m = re.search(r'\0([^=]+)=([^\0]+)\0', text)
        start = text.rfind('<', 0, m.start())
        while text[start + 1] in '/!?':
            start = text.rfind('<', 0, start)
        close = text.find('>', start)
        self_close = text[close - 1] == '/'
        head = text[start:close - (1 if self_close else 0)]
        tag = re.match(r'<([\w:-]+)', head).group(1)
        attr = ' %s="%s"' % (m.group(1), m.group(2))
        rest = text[close + 1:m.start()] + text[m.end():]
        closing = '</%s>' % tag
        if not self_close and rest.lstrip().startswith(closing):
            rest = rest.lstrip()[len(closing):]
            text = text[:start] + head + attr + '/>' + rest
        else:
            text = text[:start] + head + attr + ('/>' if self_close else '>') + rest
    return text.replace('xmlns:aapt="http://schemas.android.com/aapt"', '')


def package_of(manifest):
    return re.search(r'package="([^"]+)"', open(manifest).read()).group(1)


def write_library_r(package, symbols, final, out):
    lines = ['package %s;' % package, '', 'public final class R {']
    by_type = {}
    for kind, name in symbols:
        if (kind, name) in final:
            by_type.setdefault(kind, []).append(final[(kind, name)])
    for kind in sorted(by_type):
        lines.append('  public static final class %s {' % kind)
        lines += ['    public static ' + decl + ';' for decl in sorted(set(by_type[kind]))]
        lines.append('  }')
    lines.append('}')
    path = os.path.join(out, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w').write('\n'.join(lines) + '\n')


def read_symbols(path):
    """R.txt lines: 'int[] styleable Name { ... }' or 'int type name 0x...'."""
    table = {}
    for line in open(path):
        parts = line.split(' ', 3)
        if len(parts) < 4:
            continue
        java_type, kind, name, value = parts[0], parts[1], parts[2], parts[3].strip()
        value = value.replace('{', '{ ').replace('}', ' }') if java_type == 'int[]' else value
        table[(kind, name)] = '%s %s = %s' % (java_type, name, value)
    return table


def main():
    target = os.path.abspath(sys.argv[1])
    main_aars = aar_list(target, 'aars-main.txt')
    test_aars = [a for a in aar_list(target, 'aars-all.txt') if a not in main_aars]
    classes, test_classes = os.path.join(target, 'classes'), os.path.join(target, 'test-classes')
    unpacked = os.path.join(target, 'aar')
    stamp = os.path.join(unpacked, 'list.txt')
    fresh = not os.path.exists(stamp) or open(stamp).read() != '\n'.join(main_aars + test_aars)
    libraries = []
    for aar in main_aars + test_aars:
        name = os.path.basename(aar)[:-4]
        out = os.path.join(unpacked, name)
        if fresh:
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(os.path.join(out, 'raw'))
            if os.path.isdir(os.path.join(out, 'raw/res')):
                fix_res(os.path.join(out, 'raw/res'), os.path.join(out, 'res'))
        unpack_classes(aar, test_classes if aar in test_aars else classes)
        libraries.append(out)
    if fresh:
        open(stamp, 'w').write('\n'.join(main_aars + test_aars))

    r_dir = os.path.join(target, 'generated-sources/r')
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    command = ['aapt', 'package', '-f', '-m', '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'),
               '-I', FRAMEWORK, '--auto-add-overlay', '--no-version-vectors', '-S', os.path.join(ROOT, 'src/main/res')]
    for lib in libraries:
        if os.path.isdir(os.path.join(lib, 'res')):
            command += ['-S', os.path.join(lib, 'res')]
    command += ['-J', r_dir, '-F', os.path.join(target, 'resources.ap_'), '--output-text-symbols', target,
                '--extra-packages', EXTRA_PACKAGE]
    result = subprocess.run(command, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stderr)
        sys.exit('aapt failed')

    final = read_symbols(os.path.join(target, 'R.txt'))
    packages = {}
    for lib in libraries:
        txt, manifest = os.path.join(lib, 'raw/R.txt'), os.path.join(lib, 'raw/AndroidManifest.xml')
        if os.path.exists(txt) and os.path.exists(manifest):
            packages.setdefault(package_of(manifest), set()).update(read_symbols(txt))
    for package, symbols in packages.items():
        write_library_r(package, symbols, final, r_dir)

    config = os.path.join(test_classes, 'com/android/tools/test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    open(config, 'w').write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' % (
        os.path.join(ROOT, 'src/main/AndroidManifest.xml'), os.path.join(target, 'resources.ap_'),
        package_of(os.path.join(ROOT, 'src/main/AndroidManifest.xml'))))


if __name__ == '__main__':
    main()
