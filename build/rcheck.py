#!/usr/bin/env python3
"""The committed R.java against aapt2.

ids R.java PKG        prints aapt2's --stable-ids input from the committed R (the attrs that only
                      styleables name are taken from their index fields).
check R.java aaptR    fails when a resource aapt2 linked has another id than the committed R gives.
"""
import re
import sys


def parse(path):
    """{type: {name: value}} and {styleable: [ids]} of an R.java."""
    text = open(path, encoding='utf-8').read()
    fields, arrays = {}, {}
    starts = list(re.finditer(r'public static final class (\w+)', text))
    for i, m in enumerate(starts):
        kind = m.group(1)
        body = text[m.end():starts[i + 1].start() if i + 1 < len(starts) else len(text)]
        for name, value in re.findall(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', body):
            fields.setdefault(kind, {})[name] = int(value, 0)
        for name, values in re.findall(r'static final int\[\]\s*(\w+)\s*=\s*(?:new int\[\]\s*)?\{([^}]*)\}', body):
            arrays[name] = [int(v, 0) for v in re.findall(r'0x[0-9a-fA-F]+|\d+', values)]
    return fields, arrays


def stable_ids(path, pkg):
    fields, arrays = parse(path)
    out = {}
    for kind, names in fields.items():
        if kind == 'styleable':
            continue
        for name, value in names.items():
            out['%s:%s/%s' % (pkg, kind, name)] = value
    for index_name, index in fields.get('styleable', {}).items():
        for array, ids in arrays.items():
            if index_name.startswith(array + '_') and index < len(ids):
                attr = index_name[len(array) + 1:]
                if not attr.startswith('android_'):
                    out.setdefault('%s:attr/%s' % (pkg, attr), ids[index])
    for key, value in sorted(out.items(), key=lambda kv: kv[1]):
        print('%s = 0x%08x' % (key, value))


def check(committed, linked):
    want, want_arrays = parse(committed)
    got, got_arrays = parse(linked)
    bad = []
    for kind, names in want.items():
        for name, value in names.items():
            if name in got.get(kind, {}) and got[kind][name] != value:
                bad.append('R.%s.%s: committed 0x%08x, aapt 0x%08x' % (kind, name, value, got[kind][name]))
    for name, ids in want_arrays.items():
        if name in got_arrays and got_arrays[name] != ids:
            bad.append('R.styleable.%s: committed %s, aapt %s' % (name, ids, got_arrays[name]))
    if bad:
        sys.stderr.write('aapt2 and the committed R.java part:\n  ' + '\n  '.join(bad) + '\n')
        sys.exit(1)


if __name__ == '__main__':
    if sys.argv[1] == 'ids':
        stable_ids(sys.argv[2], sys.argv[3])
    else:
        check(sys.argv[2], sys.argv[3])
