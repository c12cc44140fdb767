/*
 * Stand-in, in the browser, for the Java classes the PointDataDashboard sketch uses that
 * Processing.js lacks: Calendar, GregorianCalendar, SimpleDateFormat (the patterns the sketch
 * uses), DateFormat, FieldPosition, ParseException, URLEncoder and Boolean.parseBoolean.
 */
(function (w) {
  var MONTHS = ['Jan', 'Feb', 'Mar', 'Apr', 'May', 'Jun', 'Jul', 'Aug', 'Sep', 'Oct', 'Nov', 'Dec'];

  function pad(n) {
    return (n < 10 ? '0' : '') + n;
  }

  w.Calendar = { YEAR: 1, MONTH: 2, HOUR: 10 };

  w.GregorianCalendar = function () {
    this.date = new Date();
  };
  GregorianCalendar.prototype.setTime = function (date) {
    this.date = new Date(date.getTime());
  };
  GregorianCalendar.prototype.add = function (field, amount) {
    if (field == Calendar.HOUR) {
      this.date = new Date(this.date.getTime() + amount * 3600000);
    } else if (field == Calendar.MONTH) {
      this.date.setMonth(this.date.getMonth() + amount);
    } else if (field == Calendar.YEAR) {
      this.date.setFullYear(this.date.getFullYear() + amount);
    }
  };
  GregorianCalendar.prototype.before = function (other) {
    return this.date.getTime() < other.date.getTime();
  };
  GregorianCalendar.prototype.after = function (other) {
    return this.date.getTime() > other.date.getTime();
  };
  GregorianCalendar.prototype.get = function (field) {
    return field == Calendar.MONTH ? this.date.getMonth()
        : field == Calendar.YEAR ? this.date.getFullYear() : this.date.getHours() % 12;
  };

  w.Boolean.parseBoolean = function (text) {
    return text != null && String(text).toLowerCase() == 'true';
  };

  w.ParseException = function (message) {
    this.message = message;
  };
  w.DateFormat = { YEAR_FIELD: 1 };
  w.FieldPosition = function (field) {
  };
  if (!w.StringBuffer) {
    w.StringBuffer = function () {
    };
  }

  /** Formats with yyyy, MMM, MM, dd, HH, mm, ss and quoted text; parses yyyy-MM-dd'T'HH:mm:ss. */
  w.SimpleDateFormat = function (pattern) {
    this.pattern = pattern;
  };
  SimpleDateFormat.prototype.parse = function (text) {
    var m = /^(\d{4})-(\d{2})-(\d{2})T(\d{2}):(\d{2}):(\d{2})/.exec(text);
    if (!m) {
      throw new ParseException('Unparseable date: ' + text);
    }
    return new Date(+m[1], m[2] - 1, +m[3], +m[4], +m[5], +m[6]);
  };
  SimpleDateFormat.prototype.format = function (date) {
    var fields = {
      yyyy: date.getFullYear(), MMM: MONTHS[date.getMonth()], MM: pad(date.getMonth() + 1),
      dd: pad(date.getDate()), HH: pad(date.getHours()), mm: pad(date.getMinutes()), ss: pad(date.getSeconds())
    };
    return this.pattern.replace(/'([^']*)'|yyyy|MMM|MM|dd|HH|mm|ss/g, function (token, quoted) {
      return quoted !== undefined ? quoted : String(fields[token]);
    });
  };

  /** Form encoding: spaces as +, and the characters encodeURIComponent leaves that Java encodes. */
  w.URLEncoder = {
    encode: function (text) {
      return encodeURIComponent(text).replace(/%20/g, '+').replace(/[!'()~]/g, function (c) {
        return '%' + c.charCodeAt(0).toString(16).toUpperCase();
      });
    }
  };
})(window);
