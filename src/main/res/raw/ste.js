// Page-side view of the app. ScriptEngineImpl evaluates this file first and then registers each
// public ScriptAPI method as a global function of the same name; ste calls them when used.
var ste = (function (global) {
    function call(name, args) {
        return global[name].apply(global, Array.prototype.slice.call(args));
    }
    return {
        error: function () { return call("error", arguments); },
        fireEvent: function () { return call("fireEvent", arguments); },
        getValue: function () { return call("getValue", arguments); },
        setValue: function () { return call("setValue", arguments); }
    };
})(this);
