// Stand-in for AgentWeb 4.x (not served by the registry): only the members this app calls.
package com.just.agentweb;

public interface JsInterfaceHolder {
    JsInterfaceHolder addJavaObject(String name, Object object);
}
