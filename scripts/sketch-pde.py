#!/usr/bin/env python3
"""Makes the GeoDashboard's copy of the PointDataDashboard sketch from 001_part, for Processing.js.

Usage: sketch-pde.py <001_part folder> <web application folder>

The sketch class's body goes to geodashboard/PointDataDashboard/PointDataDashboard.pde, without the
imports, the class line, main() and @Override, with super() written out in constructors, locals named after a method renamed, and with
the browser bridge call made a plain call of the page's function. The other tabs the page loads are part of that file in 001, so they are
written empty. The historical series go to data/, named as the sketch asks for them over HTTP.
"""
import os
import re
import shutil
import sys
import urllib.parse

part, webapp = sys.argv[1], sys.argv[2]
lines = open(os.path.join(part, 'src/main/java/PointDataDashboard.java'), encoding='utf-8').read().split('\n')
start = next(i for i, l in enumerate(lines) if l.startswith('public class PointDataDashboard'))
end = next(i for i, l in enumerate(lines) if 'public static void main(String[] args)' in l)
text = '\n'.join(lines[start + 1:end])
text = text.replace('@Override', '')
# Processing.js runs a superclass constructor only when super() is written, as Java does implicitly.
for name in set(re.findall(r'\bclass (\w+) extends \w+', text)):
    text = re.sub(r'(?<!new )(\b%s\s*\([^)]*\)\s*\{)(?!\s*(?:super|this)\s*\()' % name, r'\1 super();', text)
# In JavaScript a local variable hides the method it is named after, so such locals are renamed.
for name in set(re.findall(r'\b\w+ (\w+) = \1\(', text)):
    text = re.sub(r'(?<![.\w])%s\b(?!\s*\()' % name, name + '_', text)
text = re.sub(r'JSObject obj = JSObject.getWindow\(this\);\s*obj.call\(\s*"(\w+)",\s*new String\[\] \{(\w+)\}\);',
              r'\1(\2);', text)

sketch = os.path.join(webapp, 'geodashboard/PointDataDashboard')
os.makedirs(sketch, exist_ok=True)
with open(os.path.join(sketch, 'PointDataDashboard.pde'), 'w', encoding='utf-8') as out:
    out.write(text)
for tab in ['Components', 'DataService', 'Graphics', 'JavaScriptBinding', 'LakeView', 'LocationView', 'MinMaxView']:
    with open(os.path.join(sketch, tab + '.pde'), 'w', encoding='utf-8') as out:
        out.write('// in PointDataDashboard.pde\n')

data = os.path.join(webapp, 'data')
os.makedirs(data, exist_ok=True)
for name in os.listdir(os.path.join(part, 'data')):
    shutil.copy(os.path.join(part, 'data', name), os.path.join(data, urllib.parse.unquote(name)))
