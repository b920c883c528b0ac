/*
 * Pairs a listener object with the reflected method BaseManager invokes on it without arguments.
 */
package com.dravevia.vpnhotspot.ftCoreService.manager;

import java.lang.reflect.Method;

class ManagerEvenListener {

    Object target;
    Method method;

    ManagerEvenListener(Object target, Method method) {
        this.target = target;
        this.method = method;

    }

}
