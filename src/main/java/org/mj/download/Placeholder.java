/*
 * Empty package-private class declaring no fields, methods or constructors.
 */
package org.mj.download;

class Placeholder {

}
